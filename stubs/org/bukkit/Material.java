// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit;

public enum Material {
	AIR, STICK, BLAZE_ROD, PAPER
}
