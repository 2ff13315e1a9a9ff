// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit.event.inventory;

import java.util.Collections;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** A drag over slots; the server then writes the new items (a read-only map) and the cursor back from this event. */
public class InventoryDragEvent extends Event {

	private final ItemStack oldCursor;
	private final Map<Integer, ItemStack> newItems;
	private ItemStack cursor;

	public InventoryDragEvent(ItemStack cursor, ItemStack oldCursor, Map<Integer, ItemStack> newItems) {
		this.cursor = cursor;
		this.oldCursor = oldCursor;
		this.newItems = newItems;
	}

	public ItemStack getOldCursor() {
		return oldCursor.clone();
	}

	public Map<Integer, ItemStack> getNewItems() {
		return Collections.unmodifiableMap(newItems);
	}

	public ItemStack getCursor() {
		return cursor;
	}

	public void setCursor(ItemStack cursor) {
		this.cursor = cursor;
	}
}
