/*
 * Treats an ItemStack as a Limited PowerTool whose state lives in its display name and lore.
 * populate parses charges, max charges, name, sound, cooldown and commands out of the lore, and
 * rebuild writes them back in the same layout. onUse runs the commands and then spends a charge.
 * The generated lore must keep the header at index 0, charges at 1 and cooldown at 2, because
 * populate removes those indexes by position. Commands whose first word is blacklisted are neither
 * run nor written back by rebuild.
 */
package velvoTra.mc.plugins.limitedpt;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class LPTItem {

	/**
	 * The backing stack; onUse replaces it with a new AIR stack when the last item is used up.
	 */
	public ItemStack parent;
	public int castCharges;
	public int maxCastCharges;
	/**
	 * Stored in ticks (20 per second); the lore shows it in seconds.
	 */
	public float cooldown;
	public List<String> commandsBoth;
	public List<String> commandsLeft;
	public List<String> commandsRight;
	/**
	 * Extra lore left after populate strips the generated lines; rebuild appends it after them.
	 */
	public List<String> lore;
	/**
	 * Display name without the "[charges/max]" prefix.
	 */
	public String realname;
	public String sound;
	
	public static enum ActionType{
		CLICK_LEFT, CLICK_RIGHT, CLICK_EITHER,
		THROWN,
		HOTBAR, HELD, WORN,
		DAMAGED,
	}
	
	/**
	 * The stack must already carry the generated lore, since populate reads lore index 1 straight
	 * away.
	 */
	public LPTItem(ItemStack parent) {
		this.parent = parent;
		populate();
	}
		
	public void onUse(Player user, PlayerInteractEvent source) {
		// Re-reads the item so commands and charges match the stack as it is now.
		populate();
		for (String command : commandsBoth) {
			if(!isBlacklisted(command)) user.performCommand(command);
		}
		
		// Both-click commands have already run; left and right lists run only for a matching
		// action.
		if(source.getAction()==Action.LEFT_CLICK_AIR || source.getAction()==Action.LEFT_CLICK_BLOCK) {
			for (String command : commandsLeft) {
				if(!isBlacklisted(command)) user.performCommand(command);
			}
		}
		
		if(source.getAction()==Action.RIGHT_CLICK_AIR || source.getAction()==Action.RIGHT_CLICK_BLOCK) {
			for (String command : commandsRight) {
				if(!isBlacklisted(command)) user.performCommand(command);
			}
		}
		
		// Clamps charges to the maximum before spending one.
		if(castCharges>maxCastCharges) castCharges=maxCastCharges;
		
		castCharges--;
		

		// Example: a stack of 3 with 1 charge drops to 0, so it becomes 2 items with full charges.
		// With 1 item, parent becomes AIR and the method returns without rebuilding, since there
		// is no meta to write.
		if(castCharges<=0) {
			if(parent.getAmount()==1) {
				parent = new ItemStack(Material.AIR);
				return; //Shortcircut to avoid rebuild on air
			} else {
				parent.setAmount(parent.getAmount()-1);
				castCharges=maxCastCharges;
			}
		}
		
		rebuild();
	}
	
	public void rebuild() {
		//Set lore & name
		ItemMeta im = parent.getItemMeta();
		List<String> desc = new ArrayList<String>();
		
		desc.add(ChatColor.DARK_PURPLE+"Limited PowerTool:");
		desc.add(ChatColor.AQUA+""+ChatColor.BOLD+castCharges+ChatColor.DARK_AQUA+"/"+ChatColor.AQUA+""+ChatColor.BOLD+maxCastCharges+ChatColor.DARK_AQUA+" cast charges");
		// Ticks shown as seconds: a cooldown of 30 shows "1.5s".
		desc.add(ChatColor.DARK_AQUA+"Cooldown: "+ChatColor.AQUA+""+ChatColor.BOLD+(cooldown/20f)+"s");
		for(String command : commandsLeft) if(!isBlacklisted(command)) desc.add(ChatColor.DARK_RED+"L: Runs /"+command);
		for(String command : commandsRight) if(!isBlacklisted(command)) desc.add(ChatColor.DARK_RED+"R: Runs /"+command);
		for(String command : commandsBoth) if(!isBlacklisted(command)) desc.add(ChatColor.DARK_RED+"B: Runs /"+command);
		desc.add(ChatColor.RED+"Plays "+sound.toString()+" on use.");
		for(String line : lore) desc.add(line);
		
		im.setLore(desc);
		// The white "] " separator is what populate splits on to recover realname.
		im.setDisplayName(ChatColor.AQUA+"["+castCharges+"/"+maxCastCharges+"]"+ChatColor.WHITE+" "+realname);
		parent.setItemMeta(im);
	}
	
	/**
	 * Reads charges, name, sound, cooldown and commands back from the item's display name and lore.
	 */
	public void populate() {
		String castLine = parent.getItemMeta().getLore().get(1);
		// Splitting on DARK_AQUA+"/" gives the charges on the left; the right side, with its color
		// prefix and " cast charges" suffix removed, gives the maximum.
		castCharges = Integer.parseInt(castLine.split(ChatColor.DARK_AQUA+"/")[0].replace(ChatColor.AQUA+""+ChatColor.BOLD, ""));
		maxCastCharges = Integer.parseInt(castLine.split(ChatColor.DARK_AQUA+"/")[1].replace(ChatColor.AQUA+""+ChatColor.BOLD, "").split(ChatColor.DARK_AQUA+" cast charges")[0]);
		if(parent.getItemMeta().getDisplayName()!=null) {
			if(parent.getItemMeta().getDisplayName().contains("]"+ChatColor.WHITE+" ")) {
				realname = parent.getItemMeta().getDisplayName().split("]"+ChatColor.WHITE+" ")[1];
			} else {
				realname = parent.getItemMeta().getDisplayName();
			}
		} else {
			realname = "Unnamed Spell";
		}
		lore = parent.getItemMeta().getLore();
		// Removes the header, charge and cooldown lines from the highest index down, so each
		// removal leaves the lower indexes in place.
		lore.remove(2); lore.remove(1); lore.remove(0);
		try {
			for (int i = 0; i < lore.size(); i++) {
				String line = lore.get(i);
				if(line.startsWith(ChatColor.DARK_RED+"L: Runs /") ||                  		//Remove commands
						line.startsWith(ChatColor.DARK_RED+"R: Runs /") ||             		//
						line.startsWith(ChatColor.DARK_RED+"B: Runs /") ||             		//
						line.startsWith(ChatColor.DARK_PURPLE+"Limited PowerTool:") || 		//Remove "Limited PowerTool: header"
						line.endsWith(ChatColor.DARK_AQUA+" cast charges")) {				//Remove cast count remnants

					lore.remove(line);
				}
			}
		} catch(ConcurrentModificationException e) {
			
		}

		
		
		// Scans the lore read fresh from the meta for the "Plays" line that holds the sound name.
		for (int i = 0; i < parent.getItemMeta().getLore().size(); i++) {
			String line = parent.getItemMeta().getLore().get(i);
			if(line.startsWith(ChatColor.RED+"Plays ")) {
				try {
					sound = (line.replace(ChatColor.RED+"Plays ", "").replace(" on use.", ""));
				} catch(Exception e) {
					
				}
				try {
					lore.remove(line);
				} catch(ConcurrentModificationException e) {
					
				}
			}
		}
		
		// With no sound line present, the configured sound.use.success is used.
		if(sound==null) {
			sound = Bukkit.getPluginManager().getPlugin("LimitedPowerTools").getConfig().getString("sound.use.success");
		}
		
		// Renames the sound only when the dictionary maps it to a different name, so unmapped
		// names are kept.
		if(LimitedPTPlugin.compat.isTranslatable(sound)) {
			sound = LimitedPTPlugin.compat.translateSoundName(sound);
		}
		
		try {
			for(String line : parent.getItemMeta().getLore()) {
				if(line.startsWith(ChatColor.DARK_AQUA+"Cooldown: "+ChatColor.AQUA+""+ChatColor.BOLD)) {
					// Seconds are turned back into whole ticks: "1.5s" gives 30. If the number
					// cannot be parsed, the configured cooldown.default is used instead.
					cooldown = (int)(20f*Float.parseFloat(line.replace("s", "").replace(ChatColor.DARK_AQUA+"Cooldown: "+ChatColor.AQUA+""+ChatColor.BOLD, "")));
					lore.remove(line);
					// The thrown exception, caught just below, ends the loop after the first
					// cooldown line.
					throw new ConcurrentModificationException(); //break simulator
				}
			}
		} catch(NumberFormatException e) {
			cooldown = LimitedPTPlugin.getPlugin(LimitedPTPlugin.class).getConfig().getInt("cooldown.default");
		} catch(ConcurrentModificationException e) {
			
		}
		
		// The command lists are rebuilt from scratch, and "-c+=" is removed from each command.
		commandsBoth = new ArrayList<String>();
		commandsLeft = new ArrayList<String>();
		commandsRight = new ArrayList<String>();
		
		for (String line : parent.getItemMeta().getLore()) {
			if(line.startsWith(ChatColor.DARK_RED+"L: Runs /")) {
				
				commandsLeft.add(line.replace(ChatColor.DARK_RED+"L: Runs /", "").replace("-c+=", ""));
				if(lore.contains(line)) lore.remove(line); 
			}
			if(line.startsWith(ChatColor.DARK_RED+"R: Runs /")) {
				
				commandsRight.add(line.replace(ChatColor.DARK_RED+"R: Runs /", "").replace("-c+=", ""));
				if(lore.contains(line)) lore.remove(line); 
			}
			if(line.startsWith(ChatColor.DARK_RED+"B: Runs /")) {
				
				commandsBoth.add(line.replace(ChatColor.DARK_RED+"B: Runs /", "").replace("-c+=", ""));
				if(lore.contains(line)) lore.remove(line); 
			}
		}
		
		
	}
	
	//Blacklist - commands, in any letter case, that an item never runs and that are dropped from its lore when it is rebuilt
	public static Set<String> blacklist = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	
	static {
		//TODO read from config or soemthing instead of hardcoding
		//Authentication
		blacklist.add("op");
		blacklist.add("deop");
		blacklist.add("ban");
		blacklist.add("ban-ip");
		blacklist.add("pardon");
		blacklist.add("pardon-ip");
		blacklist.add("whitelist");
		blacklist.add("kick");
		blacklist.add("kill");
		
		//Meta permission management
		blacklist.add("execute");
		blacklist.add("sudo");
		
		//Major server utility
		blacklist.add("stop");
		blacklist.add("save-all");
		blacklist.add("save-off");
		blacklist.add("save-on");
		
		//World settings
		blacklist.add("setworldspawn");
		blacklist.add("spawnpoint");
		blacklist.add("worldborder");
		blacklist.add("difficulty");
		
		//An empty command name.
		//For example, any command found to begin with a space has "" as its name and its line is dropped.
		blacklist.add("");
	}
	
	/**
	 * @param command A command as an item holds it, without its slash
	 * @return True if the command's first word is on the blacklist
	 */
	public static boolean isBlacklisted(String command) {
		// Only the first word is checked, case-insensitively: "BAN player" checks "ban" and
		// matches. A command that starts with a space checks "" and also matches.
		return blacklist.contains((command.contains(" "))?command.split(" ")[0]:command);
	}
	
}
