// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit.entity;

/** Who clicks in an inventory. */
public interface HumanEntity {
}
