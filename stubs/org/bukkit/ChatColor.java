// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit;

public enum ChatColor {
	DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), AQUA('b'), RED('c'), WHITE('f'), BOLD('l');

	private final char code;

	private ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}

	/**
	 * Strips § with any next character; Bukkit strips only valid codes.
	 */
	public static String stripColor(String text) {
		return text.replaceAll("\u00A7.", "");
	}
}
