package velvoTra.mc.plugins.limitedpt;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;

public class LPTInventoryRearrangeHandler implements Listener {

	public static LPTInventoryRearrangeHandler INSTANCE = new LPTInventoryRearrangeHandler();
	private LPTInventoryRearrangeHandler() {}
	
	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		Player player = (Player) event.getWhoClicked();
		// Two stacks merge only if their command sets match both ways and max charges and cooldown
		// are equal. Duplicate commands and command order are ignored.
		if(LimitedPowerTool.isLPT(event.getCurrentItem()) && LimitedPowerTool.isLPT(event.getCursor())) {
			//Stacking
			if(event.getCurrentItem().getType() == event.getCursor().getType()) {
				LPTItem current = new LPTItem(event.getCurrentItem());
				LPTItem cursor = new LPTItem(event.getCursor());
				if(	current.commandsLeft.containsAll(cursor.commandsLeft)      && cursor.commandsLeft.containsAll(current.commandsLeft) &&
					current.commandsRight.containsAll(cursor.commandsRight)    && cursor.commandsRight.containsAll(current.commandsRight) &&
					current.commandsBoth.containsAll(cursor.commandsBoth)      && cursor.commandsBoth.containsAll(current.commandsBoth) &&
					current.maxCastCharges == cursor.maxCastCharges &&
					current.cooldown == cursor.cooldown) {
					//Stacking with the same commands, max charges and cooldown
					if(event.isShiftClick() || event.getRawSlot()==45) {
						//TODO make this work somehow
						event.setResult(Event.Result.DENY);
						return; //Shortcircut. Although I can pick up two stacks of twelve, this will at least be at the click handler and I can manually fix the stacks later.
					}

					// The whole cursor stack merges into the slot, and the cursor is emptied.
					if(event.isLeftClick()) {
						//The clicked slot takes this over. this -> clicked -> current
						//Cursor merges into this
						event.setCurrentItem(stack(current, cursor).parent);
						event.setCursor(new ItemStack(Material.AIR));
						event.setResult(Event.Result.DENY);
					} else if(event.isRightClick()){
						// Right click moves one item. If it is the last cursor item, its own
						// remaining charges move and the cursor becomes air. Otherwise a full item
						// moves.
						if(cursor.parent.getType()!=Material.AIR) {
							//Detect add+decrement, set deny
							LPTItem cursorClone = new LPTItem(cursor.parent.clone()); cursorClone.parent.setAmount(1); cursorClone.populate();
							if(cursor.parent.getAmount()>1) cursorClone.castCharges = cursorClone.maxCastCharges; //A full item moves, the used one stays on the cursor
							if(cursor.parent.getAmount()==1) cursor.parent.setType(Material.AIR);
							cursor.parent.setAmount(cursor.parent.getAmount()-1);
							event.setCurrentItem(stack(current, cursorClone).parent);
							event.setCursor(cursor.parent);
							event.setResult(Event.Result.DENY);
						} else {
							//Detect pickup half, set allow
							current.castCharges = current.maxCastCharges; current.rebuild();
							event.setCurrentItem(current.parent);
							event.setResult(Event.Result.ALLOW);
						}
					}
				} else {
					event.setResult(Event.Result.DENY);
					player.sendMessage("You cannot stack those Limited PowerTools.");
				}
			}
		} else if(LimitedPowerTool.isLPT(event.getCurrentItem()) && event.getCursor().getType()==Material.AIR) {
			if(event.getClick()==ClickType.RIGHT) {
				
			}
		}
	}
	
	@EventHandler
	public void onInventoryDrag(InventoryDragEvent event) {
		// Each dragged-on slot that holds a Limited PowerTool takes one item from the cursor,
		// using the same rule as a right click.
		if(LimitedPowerTool.isLPT(event.getOldCursor())) {
			LPTItem cursor = new LPTItem(event.getOldCursor());
			for(Map.Entry<Integer, ItemStack> entry : event.getNewItems().entrySet()) {
				if(LimitedPowerTool.isLPT(entry.getValue())) {
					//Detect add+decrement, set deny

					LPTItem current = new LPTItem(entry.getValue());

					LPTItem cursorClone = new LPTItem(cursor.parent.clone()); cursorClone.parent.setAmount(1); cursorClone.populate();
					if(cursor.parent.getAmount()>1) cursorClone.castCharges = cursorClone.maxCastCharges; //A full item moves, the used one stays on the cursor
					if(cursor.parent.getAmount()==1) cursor.parent.setType(Material.AIR);
					cursor.parent.setAmount(cursor.parent.getAmount()-1);
					stack(current, cursorClone); //Stacks into the drag's own item; the map itself is read-only
					event.setCursor(cursor.parent);
				}
			}
		}
	}
	
	/**
	 * Pools the charges of both stacks. Every item below the top one counts as full.
	 * maxCastCharges must be positive, and the target's maximum is used for both stacks. Example
	 * with max 5: a target of 2 items at 3 charges (8) plus 1 item at 4 (4) gives 12, so 3 items
	 * with 2 charges on top.
	 */
	public LPTItem stack(LPTItem target, LPTItem active) {
		int currentStackUses = target.maxCastCharges*(target.parent.getAmount()-1) + target.castCharges;
		int cursorStackUses = active.maxCastCharges*(active.parent.getAmount()-1) + active.castCharges;
		
		int totalUses = currentStackUses+cursorStackUses;
		
		// Top-item charges in the range 1..max, so a total of 10 with max 5 gives 5, not 0.
		int newCastCharges = ((totalUses-1) % target.maxCastCharges) + 1;
		int newStackSize = totalUses/target.maxCastCharges+(newCastCharges==target.maxCastCharges?0:1);
		
		// Recomputes the same value by subtraction. Only this result is stored.
		newCastCharges = totalUses;
		while(newCastCharges>target.maxCastCharges) newCastCharges-=target.maxCastCharges;
		
		target.parent.setAmount(newStackSize);
		target.castCharges = newCastCharges;
		target.rebuild();
		
		return target;
	}
	
}
