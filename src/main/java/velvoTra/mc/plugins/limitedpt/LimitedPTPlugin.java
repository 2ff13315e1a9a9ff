/*
 * Runs a Bukkit plugin that turns a held item into a limited power tool and lets players change or
 * remove it by command. On enable it registers two listeners, writes config defaults, upgrades
 * sound names in the config through the Compatability helper, and loads the command blacklist into
 * LPTItem. The /lpt command takes the item in the player's hand and passes it, with the raw
 * arguments, to LimitedPowerTool or LPTItem. It then puts the result back through the helper and
 * reports the outcome. The /delayed command schedules another command to run as the player later,
 * and tab completion suggests subcommand words and sound names.
 */
package velvoTra.mc.plugins.limitedpt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Its shared state sits in public static fields, so other classes can reach the helper and logger
 * without a plugin reference; compat stays null until onEnable has run.
 */
public class LimitedPTPlugin extends JavaPlugin {

	public static Random random = new Random();
	/**
	 * Replaced with a new empty map on each call to onEnable, so stored times do not carry over
	 * from an earlier enable.
	 */
	public static HashMap<Player, Long> lastUsed;
	/**
	 * Assigned in onEnable and then used by onCommand and onTabComplete to read and replace the
	 * held item and to list sounds.
	 */
	public static Compatability compat;
	public static Logger logger = Logger.getLogger("LimitedPowerTools");

	/**
	 * The order of steps matters here. compat must exist before the sound defaults are built.
	 * Defaults must be copied and saved before values are read back. The blacklist set is rebuilt
	 * only after the final reload, so it holds what the file says.
	 */
	public void onEnable() {
		lastUsed = new HashMap<Player, Long>();

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(LPTClickHandler.INSTANCE, this);
		pm.registerEvents(LPTInventoryRearrangeHandler.INSTANCE, this);
		FileConfiguration config = getConfig();

		// Set up compatability module
		compat = new Compatability(this, config);
		compat.findDuplicates();

		// Set up default behaviour
		config.addDefault("cooldown.default", 20);
		// The default sound names go through translateSoundName, so a fresh config is written with
		// names in the form the helper produces rather than the raw strings given here.
		config.addDefault("sound.use.success", compat.translateSoundName("mob.enderdragon.hit"));
		config.addDefault("sound.use.fail", compat.translateSoundName("mob.wither.hurt"));
		config.addDefault("sound.use.cooldown", compat.translateSoundName("random.fizz"));

		// Joins the entries LPTItem already holds into one comma-separated default. For entries op
		// and stop the loop yields op,stop, with no leading comma, because a comma is added only
		// once the string is non-empty.
		String blacklistString = "";
		for (String blacklistedCommand : LPTItem.blacklist) {
			if (!blacklistString.equals(""))
				blacklistString += ",";
			blacklistString += blacklistedCommand;
		}

		config.addDefault("item.blacklist", blacklistString);

		// Tell Bukkit to load the config
		getConfig().options().copyDefaults(true);
		// Saving right after copyDefaults(true) writes any missing keys to the file. reloadConfig
		// then builds a new configuration object, which is why config is fetched again below;
		// otherwise later reads and sets would go to the old one.
		saveConfig();
		reloadConfig();
		config = getConfig();
		
		// The three sound keys are each checked the same way. A value the helper can translate is
		// replaced in memory with its translation, and a warning logs both names. Any other value
		// is kept and only logged.
		if(compat.isTranslatable(config.getString("sound.use.success"))) {
			logger.warning("sound.use.success is outdated, translating from "+ config.getString("sound.use.success") + " to " + compat.translateSoundName(config.getString("sound.use.success")));
			config.set("sound.use.success", compat.translateSoundName(config.getString("sound.use.success")));
		} else {
			logger.info("sound.use.success reads as " + config.getString("sound.use.success") + ", no need to translate");
		}
		
		if(compat.isTranslatable(config.getString("sound.use.cooldown"))) {
			logger.warning("sound.use.cooldown is outdated, translating from "+ config.getString("sound.use.cooldown") + " to " + compat.translateSoundName(config.getString("sound.use.cooldown")));
			config.set("sound.use.cooldown", compat.translateSoundName(config.getString("sound.use.cooldown")));
		} else {
			logger.info("sound.use.cooldown reads as " + config.getString("sound.use.cooldown") + ", no need to translate");
		}
		
		if(compat.isTranslatable(config.getString("sound.use.fail"))) {
			logger.warning(" sound.use.fail is outdated, translating from " + config.getString("sound.use.fail") + " to " + compat.translateSoundName(config.getString("sound.use.fail")));
			config.set("sound.use.fail", compat.translateSoundName(config.getString("sound.use.fail")));
		} else {
			logger.info("sound.use.fail reads as " + config.getString("sound.use.fail") + ", no need to translate");
		}
		
		// This second save writes any translated sound names back to the file, so the next start
		// reads the translated form; the reload again replaces the configuration object.
		saveConfig();
		reloadConfig();
		config = getConfig();

		// Finish config things
		LPTItem.blacklist = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		// The stored value is cast to String, so the key must hold text, and the new set ignores
		// letter case, so Op and op count as one entry. Splitting keeps empty pieces between
		// commas, and the check below drops them. For example, op,,stop adds only op and stop, and
		// an empty value leaves the blacklist empty.
		for (String item : ((String) config.get("item.blacklist")).split(",")) {
			if (!item.isEmpty())
				LPTItem.blacklist.add(item); // To avoid problems with empty
												// "",""'s
		}
	}

	public void onDisable() {
	
	
	}

	/**
	 * Returns false for a missing permission, a non-integer count, too few arguments, a non-player
	 * sender or an unknown command name, and Bukkit then prints the usage from the plugin
	 * description. All other outcomes send their own message and return true.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player executor = (Player) sender;
			// The outer catch turns any ArrayIndexOutOfBoundsException raised in this block into
			// either the help list or an argument error. That is why the subcommands below read
			// args[1] and args[2] without checking the length first.
			try {
				if (command.getName().equalsIgnoreCase("lpt")) {
					// After create, the subcommand checks are a chain of separate if statements
					// rather than else-ifs. Every subcommand returns, so only a word that matches
					// none of them ends at the final "Command not found" else.
					if (args[0].equalsIgnoreCase("create")) {
						if (sender.hasPermission("lpt.create")) {
							
							// Every branch reads the held item through compat.getHeld at the
							// moment it needs it, not from a local, so the replies after
							// safeSetItem see the item that was just put in the hand.
							if (!LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								
								try {
									// The parsed number is discarded; this only checks that
									// args[1] is an integer before the whole args array goes to
									// LimitedPowerTool.create. With fewer than three words, a
									// missing index throws and the outer catch answers.
									Integer.parseInt(args[1]);
									
								} catch (NumberFormatException ex) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: Second argument must be an integer.");
									return false;
								}

								// The blacklist is compared with args[2] in any letter case,
								// and only against the first word of the command.
								if (!LPTItem.isBlacklisted(args[2])) {
									//Convert item
									ItemStack newItem = LimitedPowerTool.create(compat.getHeld(executor), args);
									// The item is replaced before the reply is built, so the reply
									// reads the display name from the new item. Appending WHITE
									// after the name stops a colour code inside the name from
									// tinting the rest of the sentence.
									compat.safeSetItem(executor, newItem);

									// DONE!
									if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
										sender.sendMessage("[" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "] is now a Limited PowerTool.");
									} else {
										sender.sendMessage("That item is now a Limited PowerTool.");
									}
									return true;
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That command (" + args[2] + ") is not permitted.");
									// A blacklisted command is refused with true rather than
									// false, so Bukkit does not add its usage text to this error.
									return true;
								}
							} else {
								// LPT already
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									// DARK_RED is appended after the name so the error text goes
									// back to red after any colours inside the item name.
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED +"] is already a Limited PowerTool. Try /lpt modify.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item is already a Limited PowerTool. Try /lpt modify.");
								}
								return true;
							}

						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to create Limited PowerTools. (lpt.create)");
							return false;
						}

						// Uses!
					} else if (args[0].equalsIgnoreCase("uses")) {
						if (sender.hasPermission("lpt.modify")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								// Only set and add are accepted, in any letter case. The flag
								// passed on is true for add and false for set, and the count in
								// args[2] goes to LimitedPowerTool.uses as the raw string.
								if (args[1].equalsIgnoreCase("set") || args[1].equalsIgnoreCase("add"))
								{
									ItemStack newItem = LimitedPowerTool.uses(compat.getHeld(executor), args[2], args[1].equalsIgnoreCase("add"));
									compat.safeSetItem(executor, newItem);

									// DONE!
									if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
										sender.sendMessage("You set [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "] to have " + args[2] + " uses.");
									} else {
										sender.sendMessage("You set that LPT to have " + args[2] + " uses.");
									}
									return true;
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: Expected 'set' or 'add', found " + args[1]);
									return true;
								}
							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to modify Limited PowerTools. (lpt.modify)");
							return false;
						}
					}

					// Max uses next!

					if (args[0].equalsIgnoreCase("maxuses")) {
						if (sender.hasPermission("lpt.modify")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								// Follows the same pattern as uses but for the maximum: args[1]
								// picks set or add, and args[2] is passed through as text.
								if (args[1].equalsIgnoreCase("set") || args[1].equalsIgnoreCase("add"))
								{
									ItemStack newItem = LimitedPowerTool.maxUses(compat.getHeld(executor), args[2], args[1].equalsIgnoreCase("add"));
									compat.safeSetItem(executor, newItem);

									// DONE!
									if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
										sender.sendMessage("You set [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "] to have " + args[2]  + " maximum uses.");
									} else {
										sender.sendMessage("You set that LPT to have " + args[2]  + " maximum uses.");
									}
									return true;
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: Expected 'set' or 'add', found " + args[1]);
									return true;
								}
							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to modify Limited PowerTools. (lpt.modify)");
							return false;
						}
					}

					// Cooldown next!
					if (args[0].equalsIgnoreCase("cooldown")) {
						if (sender.hasPermission("lpt.modify")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								// Only args[1], the tick count, is read here; it is passed as text
								// with the flag fixed to false. The help text counts 20 ticks as
								// one second, so a value of 100 stands for five seconds.
								ItemStack newItem = LimitedPowerTool.cooldown(compat.getHeld(executor), args[1], false);
								compat.safeSetItem(executor, newItem);

								// DONE!
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage("You set the cooldown timer for [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "] to "  + args[1] + " ticks.");
								} else {
									sender.sendMessage("You set the cooldown timer for that LPT to "  + args[1] + " ticks.");
								}
								return true;

							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to modify Limited PowerTools. (lpt.modify)");
							return false;
						}

					}

					// Rename next!
					if (args[0].equalsIgnoreCase("rename")) {
						if (sender.hasPermission("lpt.modify")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								// rename receives the whole args array. The reply then reads the
								// name back from the stored item, so it shows the name exactly as
								// LimitedPowerTool.rename set it.
								ItemStack newItem = LimitedPowerTool.rename(compat.getHeld(executor), args);

								compat.safeSetItem(executor, newItem);

								// DONE!
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage("Renamed [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "]");
								} else {
									sender.sendMessage("LPT renamed.");
								}
								return true;

							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to modify Limited PowerTools. (lpt.modify)");
							return false;
						}

					}

					// Command next!
					if (args[0].equalsIgnoreCase("command")) {
						if (sender.hasPermission("lpt.modify")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								if (args[1].equalsIgnoreCase("set") || args[1].equalsIgnoreCase("add"))
								{
									// The click type starts as CLICK_EITHER and stays that way
									// when args[2] is not left, right or both, so the optional
									// word can be left out. args[2] must still exist, or the outer
									// catch reports too few arguments.
									LPTItem.ActionType type = LPTItem.ActionType.CLICK_EITHER;
									if(args[2].equalsIgnoreCase("left")) type = LPTItem.ActionType.CLICK_LEFT;
									if(args[2].equalsIgnoreCase("right")) type = LPTItem.ActionType.CLICK_RIGHT;
									if(args[2].equalsIgnoreCase("both")) type = LPTItem.ActionType.CLICK_EITHER;
									
									// The whole args array goes to LimitedPowerTool.command with
									// the chosen type and the add flag, so that method picks out
									// which words form the bound command.
									ItemStack newItem = LimitedPowerTool.command(compat.getHeld(executor), args, args[1].equalsIgnoreCase("add"), type);
									compat.safeSetItem(executor, newItem);

	
									// DONE!
									if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
										sender.sendMessage("You added a command to [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "]");
									} else {
										sender.sendMessage("You added a command to that LPT.");
									}
									return true;
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: Expected 'set' or 'add', found " + args[1]);
									return true;
								}

							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to modify Limited PowerTools. (lpt.modify)");
							return false;
						}

					}

					// Sound next!
					if (args[0].equalsIgnoreCase("sound")) {
						if (sender.hasPermission("lpt.modify")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								// The sound name in args[1] is passed as typed; tab completion
								// offers names from compat.sounds for this same word.
								ItemStack newItem = LimitedPowerTool.sound(compat.getHeld(executor), args[1]);
								compat.safeSetItem(executor, newItem);

								// DONE!
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage("You set the sound of [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "]");
								} else {
									sender.sendMessage("You set the sound of that LPT.");
								}
								return true;

							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to modify Limited PowerTools. (lpt.modify)");
							return false;
						}
					}

					// Recharge next!
					if (args[0].equalsIgnoreCase("recharge")) {
						if (sender.hasPermission("lpt.recharge")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								
								// Recharging goes through an LPTItem wrapper, not
								// LimitedPowerTool. castCharges is set to maxCastCharges,
								// rebuild() is called, and then the wrapper's parent stack goes
								// back into the hand.
								LPTItem item = new LPTItem(compat.getHeld(executor));
								item.castCharges = item.maxCastCharges;
								item.rebuild();
								compat.safeSetItem(executor, item.parent);

								// DONE!
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage("[" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "] has been recharged.");
								} else {
									sender.sendMessage("That item has been recharged.");
								}
								return true;

							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED + "] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to recharge Limited PowerTools. (lpt.recharge)");
							return false;
						}
					}

					// Remove next!
					if (args[0].equalsIgnoreCase("remove")) {
						if (sender.hasPermission("lpt.remove")) {
							if (LimitedPowerTool.isLPT(compat.getHeld(executor))) {
								ItemStack newItem = LimitedPowerTool.remove(compat.getHeld(executor));
								compat.safeSetItem(executor, newItem);

								// DONE!
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage("[" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.WHITE + "] is no longer an LPT.");
								} else {
									sender.sendMessage("That item is no longer an LPT.");
								}
								return true;

							} else {
								// Not LPT
								if (compat.getHeld(executor).getItemMeta().hasDisplayName()) {
									sender.sendMessage(ChatColor.DARK_RED + "Error: [" + compat.getHeld(executor).getItemMeta().getDisplayName() + ChatColor.DARK_RED +"] must be a Limited PowerTool. Try /lpt create.");
								} else {
									sender.sendMessage(ChatColor.DARK_RED + "Error: That item must be a Limited PowerTool. Try /lpt create.");
								}
								return true;
							}
						} else { // Has not permission
							sender.sendMessage(ChatColor.DARK_RED + "Error: You don't have permission to remove Limited PowerTools. (lpt.remove)");
							return false;
						}
					} else {
						// This else belongs only to the "remove" check; every earlier subcommand
						// has returned, so only an unknown word reaches this message.
						sender.sendMessage(ChatColor.DARK_RED + "Command not found. See /lpt for a list of all available commands.");
						return true;
					}
				} else if (command.getName().equalsIgnoreCase("delayed")) {
					try {
						// Every word from args[1] on is joined, each with a trailing space. For
						// example, /delayed 40 say hi gives the command string "say hi " and a
						// delay of 40 ticks. args[1] is read before args[0] is parsed, so a single
						// argument fails on the index rather than on the number.
						String cstr = args[1] + " ";
						for (int i = 2; i < args.length; i++) {
							cstr += args[i] + " ";
						}
						long ticks = Long.parseLong(args[0]);
						String cmd = cstr;
						// The command is copied into an effectively final local so the anonymous
						// Runnable can use it, with the player, when it runs on a later tick.
						BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
						// runTaskLater waits the given number of ticks before running the
						// Runnable, and passing this plugin ties the task to it.
						scheduler.runTaskLater(this, new Runnable() {
							@Override
							public void run() {
								// Run the command as the player
								executor.performCommand(cmd);
							}
						}, ticks);
						return true;
					} catch (ArrayIndexOutOfBoundsException ex) {
						// Reading args[1] above throws with fewer than two arguments. The error
						// message is only sent when exactly one argument was given. With none, the
						// command simply returns false, so Bukkit shows its own usage.
						if (args.length > 0 && args.length < 2) {
							sender.sendMessage(ChatColor.DARK_RED + "Error: Insufficient arguments.");
						}
						return false;
					} catch (NumberFormatException ex) {
						// A delay that is not a whole number, such as 2.5, ends here before any
						// task is scheduled.
						sender.sendMessage(ChatColor.DARK_RED + "Error: First argument must be an integer.");
						return false;
					}

				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				// With no words at all, /lpt prints the help list instead of an error. With at
				// least one word, a subcommand read past the end of args, as /lpt uses set does
				// when it reads args[2].
				if (args.length >= 1) {
					sender.sendMessage(ChatColor.DARK_RED + "Error: Insufficient arguments.");
					return false;
				} else {
					sender.sendMessage("/lpt create <uses> <command> - Creates a new powertool.");
					sender.sendMessage("/lpt uses <set:add> <uses> - Sets the number of uses for the held powertool.");
					sender.sendMessage("/lpt maxuses <set:add> <uses> - Sets the maximum number of uses for the held powertool.");
					sender.sendMessage("/lpt cooldown <cooldown> - Sets the cooldown timer in ticks, not seconds, for the held powertool. (1 second = 20 ticks)");
					sender.sendMessage("/lpt command <set:add> [left:right:both] <command> - Sets the command for the held powertool. Optionally, sets which click type to bind to. Defaults to both.");
					sender.sendMessage("/lpt rename <name> - Renames the held powertool.");
					sender.sendMessage("/lpt sound <sound> - Sets the sound played when a this powertool is used.");
					sender.sendMessage("/lpt recharge - Recharges the held powertool.");
					sender.sendMessage("/lpt remove - Converts the held powertool back to a normal item.");
					return true;
				}

			}
		} else {
			sender.sendMessage(ChatColor.DARK_RED + "Error: This command must be excuted as a player.");
			return false;
		}
		// Reached only when the command name is neither lpt nor delayed, since every path inside
		// those two branches returns.
		return false;
	}

	/**
	 * args holds the words typed so far, with the last one possibly unfinished. Matching uses
	 * startsWith on that last word, so an empty word offers every candidate. The fixed words match
	 * case-sensitively, while sound names are matched against the typed text in lower case.
	 */
	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		List<String> completions = new ArrayList<String>();

		if (args.length == 1) {
			if ("create".startsWith(args[0]))
				completions.add("create");
			if ("uses".startsWith(args[0]))
				completions.add("uses");
			if ("maxuses".startsWith(args[0]))
				completions.add("maxuses");
			if ("sound".startsWith(args[0]))
				completions.add("sound");
			if ("cooldown".startsWith(args[0]))
				completions.add("cooldown");
			if ("rename".startsWith(args[0]))
				completions.add("rename");
			if ("command".startsWith(args[0]))
				completions.add("command");
			if ("recharge".startsWith(args[0]))
				completions.add("recharge");
			if ("remove".startsWith(args[0]))
				completions.add("remove");
		} else if (args.length == 2) {
			// add and set are offered only after uses, maxuses or command, the subcommands that
			// take that word, and the subcommand itself is compared ignoring case.
			if (args[0].equalsIgnoreCase("uses") || args[0].equalsIgnoreCase("maxuses") || args[0].equalsIgnoreCase("command")) {
				if ("add".startsWith(args[1]))
					completions.add("add");
				if ("set".startsWith(args[1]))
					completions.add("set");
			}
			if (args[0].equalsIgnoreCase("sound")) {
				// A sound is listed only when its includeInTab flag is set. The typed text is
				// lowered first, so typing capitals still matches names stored in lower case.
				for(Compatability.CompatSound sound : compat.sounds) {
					if (sound.newVal.startsWith(args[1].toLowerCase()) && sound.includeInTab) {
						completions.add(sound.newVal);
					}
				}
				return completions;
			}
		} else if (args.length == 3) {
			if (args[0].equalsIgnoreCase("command")) {
				if ("left".startsWith(args[2]))
					completions.add("left");
				if ("right".startsWith(args[2]))
					completions.add("right");
				if ("both".startsWith(args[2]))
					completions.add("both");
			}
		} else {
			// Any other word count is left to the inherited JavaPlugin handler.
			return super.onTabComplete(sender, command, alias, args);
		}

		return completions;
	}

}
