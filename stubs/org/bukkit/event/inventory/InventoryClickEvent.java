// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** A click on a slot; the server then writes the slot and the cursor back from this event. */
public class InventoryClickEvent extends Event {

	private final HumanEntity whoClicked;
	private final int rawSlot;
	private final ClickType click;
	private ItemStack currentItem;
	private ItemStack cursor;
	private Result result = Result.DEFAULT;

	public InventoryClickEvent(HumanEntity whoClicked, int rawSlot, ClickType click, ItemStack currentItem, ItemStack cursor) {
		this.whoClicked = whoClicked;
		this.rawSlot = rawSlot;
		this.click = click;
		this.currentItem = currentItem;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ClickType getClick() {
		return click;
	}

	public boolean isLeftClick() {
		return click == ClickType.LEFT || click == ClickType.SHIFT_LEFT;
	}

	public boolean isRightClick() {
		return click == ClickType.RIGHT;
	}

	public boolean isShiftClick() {
		return click == ClickType.SHIFT_LEFT;
	}

	public ItemStack getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(ItemStack currentItem) {
		this.currentItem = currentItem;
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack cursor) {
		this.cursor = cursor;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}
}
