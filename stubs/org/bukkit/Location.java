// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit;

/** Where a sound is played; the stand-in's one player never moves. */
public class Location {
}
