/*
 * Creates and edits "Limited PowerTool" spell items, whose settings live in the item's lore. isLPT
 * accepts an item only if its first lore line is the purple marker and LPTItem can parse it. Each
 * edit handler wraps the held item in an LPTItem, calls populate, changes one field, calls
 * rebuild, and returns lpt.parent. create writes starting lore onto a copy of the item and lets
 * LPTItem rewrite it. remove swaps the lore for flavour text and strips a bracketed prefix from
 * the display name.
 */
package velvoTra.mc.plugins.limitedpt;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LimitedPowerTool implements Listener {

	/*
	 * UTILITY METHODS
	 */

	/**
	 * @param item The spell item to inspect
	 * @return True if the item given is an LPT, so the command's not running on
	 *         whatever the player's holding.
	 */
	public static boolean isLPT(ItemStack item) {
		try {
			// A null item, meta or lore, or an empty lore list, throws here and is caught below as
			// false.
			if (!item.getItemMeta().getLore().get(0).equals(ChatColor.DARK_PURPLE + "Limited PowerTool:"))
				return false;
			// Parsing fails with an exception if the lore is malformed
			new LPTItem(item);
			return true;
		} catch (Exception ignore) {
			return false;
		}
	}
	/*
	 * COMMAND HANDLERS
	 */

	public static ItemStack rename(ItemStack itemCurrentlyInHand, String[] args) {
		LPTItem lpt = new LPTItem(itemCurrentlyInHand);
		lpt.populate();
		String realname = "";
		// Index 0 is skipped, and each later word has & turned into the § colour code plus a
		// trailing space, so "&aFire Bolt" becomes "§aFire Bolt " with the space kept.
		for (int i = 1; i < args.length; i++) {
			realname += (args[i].replace("&", "§")) + " ";
		}
		lpt.realname = realname;
		lpt.rebuild();

		return lpt.parent;
	}

	public static ItemStack uses(ItemStack itemCurrentlyInHand, String arg, boolean increment) {
		LPTItem lpt = new LPTItem(itemCurrentlyInHand);
		lpt.populate();
		// Without increment the value is zeroed first, so the argument replaces it: charges 3 with
		// "2" give 5 when incrementing, else 2. A non-numeric argument throws
		// NumberFormatException to the caller.
		if (!increment) lpt.castCharges = 0;
		lpt.castCharges += Integer.parseInt(arg);
		lpt.rebuild();

		return lpt.parent;
	}

	public static ItemStack maxUses(ItemStack itemCurrentlyInHand, String arg, boolean increment) {
		LPTItem lpt = new LPTItem(itemCurrentlyInHand);
		lpt.populate();
		if (!increment) lpt.maxCastCharges = 0;
		lpt.maxCastCharges += Integer.parseInt(arg);
		lpt.rebuild();

		return lpt.parent;
	}

	public static ItemStack cooldown(ItemStack itemCurrentlyInHand, String arg, boolean forceInTicks) {
		LPTItem lpt = new LPTItem(itemCurrentlyInHand);
		lpt.populate();
		// With forceInTicks, "1.5" is stored as 30.0; otherwise the number is stored unchanged.
		lpt.cooldown = Float.parseFloat(arg) * (forceInTicks ? 20 : 1);
		lpt.rebuild();

		return lpt.parent;
	}

	public static ItemStack command(ItemStack itemCurrentlyInHand, String[] args, boolean increment, LPTItem.ActionType location) {
		LPTItem lpt = new LPTItem(itemCurrentlyInHand);
		lpt.populate();
		// args[2] may be a trigger word; if so the command text starts at index 3 instead of 2.
		boolean specifiedTrigger = args[2].equalsIgnoreCase("left") || args[2].equalsIgnoreCase("right")
				|| args[2].equalsIgnoreCase("both");

		String command = "";
		for (int i = specifiedTrigger ? 3 : 2; i < args.length; i++) {
			command += args[i] + " ";
		}

		// Each list is changed only when location matches its constant by name; any other
		// ActionType leaves all three lists as they were.
		if (location.name().equalsIgnoreCase(LPTItem.ActionType.CLICK_LEFT.name())) {
			if (!increment) lpt.commandsLeft.clear();
			lpt.commandsLeft.add(command);
		}
		if (location.name().equalsIgnoreCase(LPTItem.ActionType.CLICK_RIGHT.name())) {
			if (!increment) lpt.commandsRight.clear();
			lpt.commandsRight.add(command);
		}
		if (location.name().equalsIgnoreCase(LPTItem.ActionType.CLICK_EITHER.name())) {
			if (!increment) lpt.commandsBoth.clear();
			lpt.commandsBoth.add(command);
		}
		lpt.rebuild();

		return lpt.parent;

	}

	public static ItemStack sound(ItemStack itemCurrentlyInHand, String arg) {
		LPTItem lpt = new LPTItem(itemCurrentlyInHand);
		lpt.populate();
		lpt.sound = arg;
		lpt.rebuild();

		return lpt.parent;
	}

	public static ItemStack create(ItemStack itemCurrentlyInHand, String[] args) {
		ItemStack itemInHand = new ItemStack(itemCurrentlyInHand);
		ItemMeta itemMeta = itemCurrentlyInHand.getItemMeta();
		List<String> lore = new ArrayList<String>();

		lore.add(ChatColor.DARK_PURPLE + "Limited PowerTool:");

		// args[1] fills both numbers of the charge line, so "5" shows as "5/5 cast charges".
		lore.add(
				ChatColor.AQUA + "" + ChatColor.BOLD + args[1] + ChatColor.DARK_AQUA + "/" + ChatColor.AQUA + ""
						+ ChatColor.BOLD + args[1] + ChatColor.DARK_AQUA + " cast charges");
		// The default cooldown is read in ticks and shown in seconds, so 30 ticks shows as "1.5s".
		lore.add(ChatColor.DARK_AQUA + "Cooldown: " + ChatColor.AQUA + ChatColor.BOLD + LimitedPTPlugin.getPlugin(LimitedPTPlugin.class).getConfig().getInt("cooldown.default") / 20f + "s");

		//Write the command it runs, if any
		String command = "";
		// Words from index 2 onward form the command; with none, the line reads "Runs /".
		for (int i = 2; i < args.length; i++) {
			command += args[i] + " ";
		}
		lore.add(ChatColor.DARK_RED + "B: " + "Runs /" + command);

		itemMeta.setLore(lore);
		itemInHand.setItemMeta(itemMeta);
		
		// The returned stack is itemInHand, the same object handed to LPTItem here.
		LPTItem lpt = new LPTItem(itemInHand); //Parse out data.
		lpt.rebuild(); //Re-write.
		
		return itemInHand;
	}

	public static ItemStack remove(ItemStack itemCurrentlyInHand) {
		ItemStack itemInHand = new ItemStack(itemCurrentlyInHand);
		ItemMeta im = itemCurrentlyInHand.getItemMeta();
		List<String> lore = new ArrayList<String>();

		lore.add(ChatColor.DARK_PURPLE + "Once a powerful spell token, its");
		lore.add(ChatColor.DARK_PURPLE + "magical capability was drained by");
		lore.add(ChatColor.DARK_PURPLE + "a dangerous, unstoppable guardian...");

		im.setLore(lore);
		// Only names with the "]", white, space separator are changed; the part after the first
		// separator becomes the new name.
		if (itemInHand.getItemMeta().getDisplayName().contains("]" + ChatColor.WHITE + " ")) {
			im.setDisplayName(itemInHand.getItemMeta().getDisplayName().split("]" + ChatColor.WHITE + " ")[1]);
		}
		itemInHand.setItemMeta(im);
		return itemInHand;
	}
}
