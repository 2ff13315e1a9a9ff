// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	/** Ends in "(MC: 1.9.4)" or whichever Minecraft version the server runs. */
	String getVersion();

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	boolean dispatchCommand(CommandSender sender, String commandLine);
}
