// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit.plugin;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {

	String getName();

	FileConfiguration getConfig();

	void onEnable();

	void onDisable();
}
