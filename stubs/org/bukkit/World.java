// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit;

public class World {

	/** A sound every player near the location hears. */
	public void playSound(Location location, String sound, float volume, float pitch) {
		System.out.println("[sound, world] " + sound);
	}
}
