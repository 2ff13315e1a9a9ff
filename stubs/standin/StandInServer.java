// Stand-in for a Minecraft server (not the real thing): loads the plug-in from its plugin.yml as a server does,
// joins one player and lets a person act as that player through lines on standard input (see README.md).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {

	private final String version;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final JavaPlugin plugin;
	public final Player player = new Player("Steve");
	private ItemStack cursor = new ItemStack(Material.AIR);

	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println("[to CONSOLE] " + ChatColor.stripColor(message));
		}

		@Override
		public boolean hasPermission(String permission) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean isOp() {
			return true;
		}
	};

	/** Starts a server of that Minecraft version whose plugins/ folder lies in the given directory. */
	@SuppressWarnings("unchecked")
	public StandInServer(String minecraftVersion, File directory) throws Exception {
		version = "stand-in (MC: " + minecraftVersion + ")";
		Bukkit.setServer(this);
		// Each server loads the plug-in's classes anew, as a server loads a plug-in's jar; the API is shared.
		URL classes = StandInServer.class.getProtectionDomain().getCodeSource().getLocation();
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, StandInServer.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				Class<?> loaded = findLoadedClass(name);
				if (loaded == null && !name.startsWith("org.bukkit.") && !name.startsWith("standin.")) {
					try {
						loaded = findClass(name);
					} catch (ClassNotFoundException e) {
						// not the plug-in's: the parent has it
					}
				}
				return loaded != null ? loaded : super.loadClass(name, resolve);
			}
		};
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet())
			commands.put(command.getKey(), new Command(command.getKey(), (String) command.getValue().get("usage")));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, name, new File(new File(directory, "plugins"), name));
		pluginManager.enablePlugin(plugin);
		System.out.println(player.getName() + " joined the game");
	}

	/** Arguments: the Minecraft version, 1.9.4 when none is given. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? args[0] : "1.9.4", new File("."));
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line = input.readLine(); line != null; line = input.readLine()) {
			try {
				server.handle(line);
			} catch (RuntimeException e) {
				System.out.println("Could not do that: " + e);
			}
		}
		server.stop();
	}

	/** One line of input: what the player or the console does. */
	public void handle(String line) throws InterruptedException {
		// Tab completion reads the line untrimmed: a trailing space starts a new, empty word.
		String trimmed = line.trim();
		String[] words = trimmed.split(" +");
		System.out.println("> " + trimmed);
		PlayerInventory inventory = player.getInventory();
		switch (words[0]) {
		case "console":
			dispatchCommand(console, trimmed.substring("console".length()).trim());
			break;
		case "tab":
			String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
			String[] args = Arrays.copyOfRange(typed, 1, typed.length);
			List<String> offered = plugin.onTabComplete(player, commands.get(typed[0]), typed[0], args);
			if (offered == null) {
				offered = new ArrayList<String>();
				if (player.getName().toLowerCase().startsWith(typed[typed.length - 1].toLowerCase()))
					offered.add(player.getName());
			}
			System.out.println("[tab] " + String.join(" ", offered));
			break;
		case "hold":
			inventory.setItemInMainHand(new ItemStack(Material.valueOf(words[1].toUpperCase()), words.length > 2 ? Integer.parseInt(words[2]) : 1));
			break;
		case "left":
		case "right":
			PlayerInteractEvent interact = new PlayerInteractEvent(player, words[0].equals("left") ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR);
			pluginManager.callEvent(interact);
			if (interact.isCancelled())
				System.out.println("(the click was cancelled)");
			break;
		case "click":
			int slot = Integer.parseInt(words[1]);
			ClickType type = words[2].equals("shift") ? ClickType.SHIFT_LEFT : ClickType.valueOf(words[2].toUpperCase());
			InventoryClickEvent click = new InventoryClickEvent(player, slot, type, inventory.getItem(slot), cursor);
			pluginManager.callEvent(click);
			boolean denied = click.getResult() == Event.Result.DENY;
			inventory.setItem(slot, denied ? click.getCurrentItem() : click.getCursor());
			cursor = denied ? click.getCursor() : click.getCurrentItem();
			break;
		case "drag":
			// One item of the cursor goes onto each empty slot; a slot that holds an item keeps it.
			Map<Integer, ItemStack> newItems = new LinkedHashMap<Integer, ItemStack>();
			ItemStack left = cursor.clone();
			for (int i = 1; i < words.length; i++) {
				int dragged = Integer.parseInt(words[i]);
				ItemStack item = inventory.getItem(dragged);
				if (item.getType() == Material.AIR && left.getAmount() > 0) {
					item = cursor.clone();
					item.setAmount(1);
					left.setAmount(left.getAmount() - 1);
				}
				newItems.put(dragged, item);
			}
			InventoryDragEvent drag = new InventoryDragEvent(left.getAmount() > 0 ? left : new ItemStack(Material.AIR), cursor, newItems);
			pluginManager.callEvent(drag);
			// The new items are put into their slots even when a listener cancels the drag, unlike
			// a Bukkit server, which leaves the slots as they were when the drag is cancelled.
			for (Map.Entry<Integer, ItemStack> entry : newItems.entrySet())
				inventory.setItem(entry.getKey(), entry.getValue());
			cursor = drag.getCursor();
			break;
		case "inv":
			for (int i = 0; i < inventory.getSize(); i++)
				print("slot " + i, inventory.getItem(i));
			print("cursor", cursor);
			break;
		case "op":
		case "deop":
			player.setOp(words[0].equals("op"));
			break;
		case "perm":
			player.addPermission(words[1]);
			break;
		case "wait":
			scheduler.advance(Long.parseLong(words[1]));
			break;
		default:
			if (trimmed.startsWith("/"))
				player.performCommand(trimmed.substring(1));
			else if (!trimmed.isEmpty())
				System.out.println("Unknown input; see README.md");
		}
	}

	private static void print(String label, ItemStack item) {
		if (item.getType() == Material.AIR || item.getAmount() <= 0)
			return;
		ItemMeta meta = item.getItemMeta();
		System.out.println(label + ": " + item.getType() + " x" + item.getAmount() + (meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : ""));
		if (meta.getLore() != null) {
			for (String line : meta.getLore())
				System.out.println("    " + ChatColor.stripColor(line));
		}
	}

	public void stop() {
		pluginManager.disablePlugin(plugin);
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** A command of plugin.yml goes to the plug-in; any other is only logged. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			// A command that plugin.yml does not declare is only printed here and still gives
			// true, unlike a Bukkit server, which tells the sender that the command is unknown and
			// returns false.
			System.out.println(sender.getName() + " issued server command: /" + commandLine.trim() + (sender.isOp() ? " (as op)" : " (not op)"));
			return true;
		}
		try {
			if (!plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)))
				sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		} catch (Throwable e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
		return true;
	}
}
