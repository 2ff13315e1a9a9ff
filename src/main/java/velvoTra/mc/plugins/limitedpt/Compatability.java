package velvoTra.mc.plugins.limitedpt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * A manager to aid in making the plug-in work between Minecraft versions
 * @category Compatibility
 */
public class Compatability {

	/**
	 * Holds only the Minecraft part of Bukkit.getVersion(). It is set by each Compatability
	 * constructor and shared by all instances.
	 */
	protected static String version; // use the version string from Bukkit.getVersion() parsed to only include the MC version, stripping the build ID as well
	/**
	 * One line of a sound dictionary. A line without a colon keeps oldVal null and stores the
	 * whole line as newVal.
	 */
	public static class CompatSound {
		protected String oldVal, newVal;
		protected Mode conversionType;
		protected boolean includeInTab;
		
		public enum Mode {
			MODE_v8_ENUM2NATIVE("18_enum2native.dict"),
			MODE_v8_2_v9("1819.dict");
			
			protected String dictPath;
			private Mode(String dictPath) {
				this.dictPath = dictPath;
			}
			
			/**
			 * Matches case-insensitively against the dictionary file names and returns null when
			 * no mode uses that name.
			 */
			public static Mode fromFile(String name) {
				//TODO replace with static map
				for (Mode m : values()) {
					if (m.dictPath.equalsIgnoreCase(name)) return m;
				}
				
				return null;
			}

			/**
			 * Only the version prefix is checked, so every 1.8.x and 1.9.x release maps to one
			 * mode each. Any other version yields null.
			 */
			public static Mode detectMode(String version, LimitedPTPlugin plugin, FileConfiguration config) {
				//TODO replace with detection + JSON loading
				
				//Put more important stuff first!
				
				if (version.startsWith("1.8"))  return MODE_v8_ENUM2NATIVE;
				else if (version.startsWith("1.9"))  return MODE_v8_2_v9;
				else return null;
			}
		}
		
		/**
		 * Create a new sound remap.
		 * @param unparsedLine The line to process. If a remap, should be in "old:new" format. For example ITEM_BREAK:entity.item.break
		 */
		public CompatSound(Mode mode, String unparsedLine, boolean includeInTab) {
			
			// Only the first two colon-separated parts are used, so "a:b:c" keeps "b". A line with
			// no colon, including an empty one, makes index 1 throw and lands in the catch.
			try {
				oldVal = unparsedLine.split(":")[0];
				newVal = unparsedLine.split(":")[1];
			} catch (ArrayIndexOutOfBoundsException e) {
				oldVal = null;
				newVal = unparsedLine;
			}

			this.conversionType = mode;
			this.includeInTab = includeInTab;
		}

		/**
		 * True for names like ITEM_BREAK. False for entity.item.break, and false for a single word
		 * with no underscore.
		 */
		public static boolean isEnum(String soundName) {
			if(soundName.contains("_") && !soundName.contains(".")) return true;
			return false;
		}
		
		/**
		 * Check if the given string follows the pattern of a native Minecraft namespace + name
		 * @param soundName The sound name to check
		 * @return True if the name contains a dot
		 */
		public static boolean isNative(String soundName) {
			return soundName.contains(".");
		}

		/**
		 * Get a string representation of this remap
		 * @return A string representation of this CompatSound mapping
		 */
		@Override
		public String toString() {
			return "Compatability.CompatSound "
					+ "[Mode:" + this.conversionType + "]"
					+ " [oldVal:" + this.oldVal +"]"
					+ " [newVal:" + this.newVal +"]";
		}
		
	}
	
	protected CompatSound.Mode conversionMode;
	protected HashSet<CompatSound> sounds;
	
	/**
	 * Initialize the compatibility system.
	 * @param plugin The plug-in to handle
	 * @param config The plug-in's config.
	 */
	public Compatability(LimitedPTPlugin plugin, FileConfiguration config) {
		// Keeps the text after "MC: " without the closing parenthesis, e.g. "(MC: 1.9.2)" gives
		// "1.9.2". If the server string has no "MC: ", index 1 throws here.
		version = Bukkit.getVersion().split("MC\\: ")[1].replace(")", "");
		LimitedPTPlugin.logger.info("Reading Minecraft server version as " + version);
		
		conversionMode = CompatSound.Mode.detectMode(version, plugin, config);		
		LimitedPTPlugin.logger.info("Working with conversion mode "+conversionMode.toString().toLowerCase());
		
		loadSounds(conversionMode, false);
	}
	
	/**
	 * Only the top-level call clears the set. It keeps every line and marks it includeInTab.
	 * Nested loads keep only "old:new" lines, with includeInTab false.
	 */
	private void loadSounds(CompatSound.Mode type, boolean recursive) {
		if(!recursive) sounds = new HashSet<CompatSound>();
		
		LimitedPTPlugin.logger.finest("[LimitedPowerTools] Attempting to load "+type.dictPath);
		String line = null;
		HashSet<CompatSound.Mode> postLoadQueue = new HashSet<CompatSound.Mode>();
		try {
			BufferedReader soundList = new BufferedReader(new InputStreamReader(getClass().getClassLoader().getResource(type.dictPath).openStream()));
			while ((line = soundList.readLine()) != null) {
				// A required dictionary is loaded at once, before the rest of this file is read.
				// Its entries sit beside this file's in the same set.
				if(line.startsWith("#load-require ")) {
					loadSounds(CompatSound.Mode.fromFile(line.replace("#load-require ", "")), true);
				} else if(line.startsWith("#load-extend ")) {
					// Extending dictionaries are queued and loaded only after this file has been
					// fully read. A name listed twice is loaded once.
					postLoadQueue.add(CompatSound.Mode.fromFile(line.replace("#load-extend ", "")));
				} else if(line.contains(":") || !recursive){
					sounds.add(new CompatSound(type, line, !recursive));
				}
			}
			soundList.close();
			if(!postLoadQueue.isEmpty()) for (CompatSound.Mode i : postLoadQueue) loadSounds(i, true);
		} catch (Exception e){
			LimitedPTPlugin.logger.severe("[LimitedPowerTools] Could not load sound dictionary.");
			e.printStackTrace();
		}
		if(recursive) return;
	}

	/**
	 * Get the item currently held by the player.<br>
	 * Proxy for Player.getItemInHand() as that is now deprecated.
	 * @param player The player to target
	 * @return The player's held item
	 */
	public ItemStack getHeld(Player player) {
		return getHeld(player, null);
	}
	
	/**
	 * Get the item currently held by the player.<br>
	 * Proxy for Player.getItemInHand() as that is now deprecated.
	 * @param player The player to target
	 * @param triggerType the {@link org.bukkit.event.inventory.ClickType} that triggered this event, if any. Currently ignored; the main hand is always used.
	 * @return The player's held item
	 */
	public ItemStack getHeld(Player player, ClickType triggerType) {
		// Versions other than 1.8 and 1.9 get null.
		if(version.startsWith("1.8")) {
			return player.getItemInHand();
		} else if(version.startsWith("1.9")) {
			return player.getInventory().getItemInMainHand();
		}
		return null;
	}
	
	/**
	 * Set the currently held item (main hand) for a player
	 * @param player The player to affect
	 * @param item The ItemStack to use
	 */
	public void safeSetItem(Player player, ItemStack item) {
		// Versions other than 1.8 and 1.9 leave the inventory untouched.
		if(version.startsWith("1.8")) {
			player.getInventory().setItemInHand(item);
		} else if(version.startsWith("1.9")) {
			player.getInventory().setItemInMainHand(item);
		}
	}
	
	/**
	 * Translate sound names up to the latest Minecraft version, if their naming system has changed.
	 * @param in The sound name to translate
	 * @return The translated sound name
	 */
	public String translateSoundName(String in) {
		
		// The set has no order, so when several entries match, which one wins is unspecified. An
		// oldVal match maps the name to newVal. A newVal match counts only for top-level entries.
		for(CompatSound s : sounds) {
			if(s.oldVal!=null) if(s.oldVal.equalsIgnoreCase(in)) {
				return s.newVal;
			}
			if(s.newVal.equalsIgnoreCase(in) && s.includeInTab) {
				return s.newVal;
			}
		}
		
		// A name with no dictionary match is kept only if it already has a dot. Otherwise null is
		// returned.
		if(in.contains(".")) { //Unspecified string, assume correct
			return in;
		}
		
		return null;
	}
	
	/**
	 * Check if a specific string we want to use as a Sound has a different name in the loaded dictionaries
	 * @param in The string to check (RAW PLAIN STRING)
	 * @return True if the dictionaries translate it to a name that differs from the given one, otherwise false.
	 */
	public boolean isTranslatable(String in) {
		String translated = translateSoundName(in);
		// False when there is no translation, or when it differs from the input only in letter
		// case.
		return translated!=null && !translated.equalsIgnoreCase(in);
	}
	
	/**
	 * Checks sound dictionaries for possible duplicate entries.
	 * @category Testing
	 */
	public void findDuplicates() {
		// Each entry also matches itself, so occurences is at least 1. A name found in three
		// entries of one mode logs three warnings of 2 duplicates each.
		for(CompatSound a : sounds) {
			int occurences = 0;
			for(CompatSound b : sounds) {
				if(a.newVal.equals(b.newVal) && a.conversionType==b.conversionType) occurences++;
			}
			
			if(occurences>1) {
				LimitedPTPlugin.logger.warning("Detected " + (occurences-1) + " duplicate update entries for " + a.newVal + " in " + a.conversionType.dictPath);
			}
		}
	}
	
}
