// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** One player; what it sees and hears is printed. */
public class Player implements HumanEntity, CommandSender {

	private final String name;
	private final PlayerInventory inventory = new PlayerInventory();
	private final Set<String> permissions = new HashSet<String>();
	private final World world = new World();
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/** The 1.8 way to the held item. */
	@Deprecated
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public boolean performCommand(String command) {
		return Bukkit.getServer().dispatchCommand(this, command);
	}

	@Override
	public void sendMessage(String message) {
		// Real Bukkit shows it in chat. This stub prints it instead, with colours stripped.
		System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
	}

	public void sendTitle(String title, String subtitle) {
		System.out.println("[title] " + ChatColor.stripColor(title + " " + subtitle).trim());
	}

	public void resetTitle() {
		System.out.println("[title] cleared");
	}

	/**
	 * Real Bukkit plays the sound to this player. This stub prints only its name, ignoring
	 * location, volume and pitch.
	 */
	public void playSound(Location location, String sound, float volume, float pitch) {
		System.out.println("[sound] " + sound);
	}

	public Location getLocation() {
		return new Location();
	}

	public World getWorld() {
		return world;
	}
}
