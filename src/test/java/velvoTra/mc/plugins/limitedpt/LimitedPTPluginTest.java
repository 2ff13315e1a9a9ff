/*
 * Exercises the LimitedPowerTools plug-in end to end by feeding StandInServer typed lines such as
 * "op", "hold STICK", "right", "wait 21", "tab …", "click 1 left" and "drag 1 2". Each test then
 * asserts on the printed output, on the lore and display name of inventory items, or on
 * config.yml. The JUnit rule gives every test an empty folder. start builds a server on that
 * folder, so a later start reads the config an earlier one wrote. That is how tests edit
 * config.yml and restart. run starts a 1.9.4 server if none exists yet and captures everything the
 * lines print.
 */
package velvoTra.mc.plugins.limitedpt;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.StandInServer;

/** Drives the plug-in through the stand-in console server, line by line as a person types. */
@SuppressWarnings("deprecation")
public class LimitedPTPluginTest {

	/**
	 * JUnit creates and deletes this folder around each test, so no test ever sees another test's
	 * config.yml.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Null until start or the first run. Each start replaces it, which is why tests that restart
	 * call "op" again and re-set the held item on server.player.
	 */
	private StandInServer server;

	private void start(String version) throws Exception {
		// The version string selects the sound dictionary: 1.8.8 uses mob.* names, 1.9.4 uses
		// entity.* and block.* names.
		server = new StandInServer(version, folder.getRoot());
	}

	/** Runs the lines on a 1.9.4 server (started on first use) and returns what they print. */
	private String run(String... lines) throws Exception {
		if (server == null)
			start("1.9.4");
		// The finally block restores the real System.out even if a line throws, so JUnit's own
		// output is not swallowed.
		PrintStream systemOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush is set so each println reaches the buffer right away. The output of all lines
		// comes back as one string, so assertions check containment, not order.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			for (String line : lines)
				server.handle(line);
		} finally {
			System.setOut(systemOut);
		}
		// Decoded as UTF-8, the same encoding the PrintStream wrote.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private ItemStack slot(int slot) {
		// Slot 0 is the held item. An empty slot comes back as AIR, not null.
		return server.player.getInventory().getItem(slot);
	}

	private static List<String> lore(ItemStack item) {
		List<String> lines = new ArrayList<String>();
		// The loop needs a non-null lore list, so only items that carry lore are passed in. Colour
		// codes are stripped so comparisons use plain text.
		for (String line : item.getItemMeta().getLore())
			lines.add(ChatColor.stripColor(line));
		return lines;
	}

	private File configFile() {
		return new File(folder.getRoot(), "plugins/LimitedPowerTools/config.yml");
	}

	private String config() throws Exception {
		return new String(Files.readAllBytes(configFile().toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void enableWritesDefaultsAndRewrites18SoundNamesOn19() throws Exception {
		// The first enable on 1.8.8 writes the defaults with 1.8 sound names. The 1.9.4 start on
		// the same folder must rewrite those keys to their 1.9 names.
		start("1.8.8");
		String config = config();
		for (String line : new String[] { "default: 20", "success: mob.enderdragon.hit", "fail: mob.wither.hurt", "cooldown: random.fizz", "blacklist: " })
			assertThat(config, containsString(line));
		start("1.9.4");
		config = config();
		for (String line : new String[] { "success: entity.enderdragon.hurt", "fail: entity.wither.hurt", "cooldown: block.fire.extinguish" })
			assertThat(config, containsString(line));
	}

	@Test
	public void blacklistIsRefusedAtCreateDroppedFromLoreAndReadFromConfig() throws Exception {
		// The held stick becomes slot 0. The refusal echoes the command word as typed, and "OP" is
		// refused too, so the check ignores case.
		assertThat(run("op", "hold STICK", "/lpt create 3 op Steve"), containsString("Error: That command (op) is not permitted."));
		assertThat(run("/lpt create 3 OP Steve"), containsString("(OP) is not permitted"));
		run("/lpt create 3 say hi", "/lpt command add stop", "/lpt command add Stop", "/lpt command add right say there");
		// The lore is lower-cased, so neither "stop" nor "Stop" may appear once added. The "right"
		// button word makes the next command an R: line.
		assertThat(lore(slot(0)).toString().toLowerCase(), not(containsString("stop")));
		assertThat(lore(slot(0)).toString(), containsString("R: Runs /say there"));

		// An LPT made before its command was blacklisted no longer runs it
		ItemStack wand = slot(0);
		// The pattern stops at the line end because "." does not match a newline. The whole
		// blacklist becomes just "say", and the restart reads it.
		Files.write(configFile().toPath(), config().replaceAll("blacklist: .*", "blacklist: say").getBytes(StandardCharsets.UTF_8));
		start("1.9.4");
		server.player.getInventory().setItemInMainHand(wand);
		// The blacklist is checked again at use time, not only at create.
		assertThat(run("op", "right"), not(containsString("issued server command")));
		assertThat(run("hold STICK", "/lpt create 3 say hi"), containsString("(say) is not permitted"));
		// The new blacklist no longer holds op, so creating an LPT for it now succeeds.
		assertThat(run("/lpt create 3 op Steve"), containsString("is now a Limited PowerTool"));
	}

	@Test
	public void soundNamesFollowTheServerVersion() throws Exception {
		start("1.8.8");
		// On 1.8.8, completion offers mob.* names. The enum-style WITHER_SPAWN maps to
		// mob.wither.spawn, and one use of 3 charges shows as [1x 2/3].
		assertThat(run("tab /lpt sound mob.wither"), containsString("mob.wither.hurt"));
		String out = run("op", "hold STICK", "/lpt create 3 say hi", "/lpt sound WITHER_SPAWN", "right");
		assertThat(out, containsString("[title] [1x 2/3]"));
		assertThat(out, containsString("[sound] mob.wither.spawn"));
		assertEquals("2/3 cast charges", lore(slot(0)).get(1));

		start("1.9.4");
		out = run("tab /lpt sound entity.wither");
		assertThat(out, containsString("entity.wither.hurt"));
		// On 1.9.4, no 1.8 name may leak into the completions.
		assertThat(out, not(containsString("mob.")));
		out = run("op", "hold STICK", "/lpt create 3 say hi", "/lpt sound ENDERDRAGON_HIT", "/lpt recharge");
		assertThat(out, containsString("has been recharged"));
		// A 1.8 name typed on a 1.9.4 server is translated to its 1.9 name.
		assertThat(run("/lpt sound mob.wither.hurt", "right"), containsString("[sound] entity.wither.hurt"));
		// A name that no dictionary holds is kept as written
		out = run("/lpt sound boom", "wait 21", "right");
		assertThat(out, containsString("issued server command"));
		assertThat(out, containsString("[sound] boom"));
	}

	@Test
	public void lptListsSubcommandsAndRefusesUnknownOnesAndTheConsole() throws Exception {
		// "console lpt" sends from the console, which is refused because a held item is needed.
		String out = run("/lpt", "/lpt foo", "console lpt");
		assertThat(out, containsString("/lpt create <uses> <command> - Creates a new powertool."));
		assertThat(out, containsString("/lpt remove - Converts the held powertool back to a normal item."));
		assertThat(out, containsString("Command not found. See /lpt"));
		assertThat(out, containsString("[to CONSOLE] Error: This command must be excuted as a player."));
	}

	@Test
	public void createMakesAFullLptOrSaysWhyNot() throws Exception {
		// Without op, the first refusal names the lpt.create permission. Argument errors are only
		// seen after "op".
		assertThat(run("hold STICK", "/lpt create 3 say hi"), containsString("(lpt.create)"));
		assertThat(run("op", "/lpt create x say hi"), containsString("Error: Second argument must be an integer."));
		assertThat(run("/lpt create 3"), containsString("Error: Insufficient arguments."));
		assertThat(run("/lpt create 3 say hi"), containsString("[[3/3] Unnamed Spell] is now a Limited PowerTool."));
		// The default cooldown is 20 ticks, shown as 20/20 = 1.0s. B: marks a command run by both
		// buttons.
		assertEquals(Arrays.asList("Limited PowerTool:", "3/3 cast charges", "Cooldown: 1.0s", "B: Runs /say hi ", "Plays entity.enderdragon.hurt on use."), lore(slot(0)));
		assertThat(run("/lpt create 3 say hi"), containsString("is already a Limited PowerTool"));
	}

	@Test
	public void usesAndMaxusesSetOrAdd() throws Exception {
		run("op", "hold STICK", "/lpt create 3 say hi", "/lpt uses set 1", "/lpt maxuses add 2");
		// uses set 1 with a max of 3 gives 1/3, then maxuses add 2 gives 1/5. Next, uses add 5
		// gives 6/5 and maxuses set 4 gives 6/4, so uses are never clamped to the max.
		assertEquals("1/5 cast charges", lore(slot(0)).get(1));
		run("/lpt uses add 5", "/lpt maxuses set 4");
		assertEquals("6/4 cast charges", lore(slot(0)).get(1));
		assertEquals("Cooldown: 1.0s", lore(slot(0)).get(2));
		for (String change : new String[] { "uses", "maxuses" })
			assertThat(run("/lpt " + change + " put 5"), containsString("Error: Expected 'set' or 'add', found put"));
		// A plain stick replaces the LPT in the hand, so both commands refuse it.
		run("hold STICK");
		for (String change : new String[] { "uses", "maxuses" })
			assertThat(run("/lpt " + change + " set 5"), containsString("That item must be a Limited PowerTool."));
	}

	@Test
	public void changingAnLptNeedsItsPermission() throws Exception {
		run("op", "hold STICK", "/lpt create 3 say hi", "deop");
		for (String change : new String[] { "uses set 5", "maxuses set 5", "cooldown 5", "rename Wand", "command set say x", "sound random.fizz" }) {
			String out = run("/lpt " + change);
			// Every modifying subcommand must reach the lpt.modify check rather than fall through
			// to "Command not found".
			assertThat(out, containsString("Error: You don't have permission to modify Limited PowerTools. (lpt.modify)"));
			assertThat(out, not(containsString("Command not found")));
		}
		assertThat(run("/lpt recharge"), containsString("(lpt.recharge)"));
		assertThat(run("/lpt remove"), containsString("(lpt.remove)"));
		// The refused commands left the charges untouched.
		assertEquals("3/3 cast charges", lore(slot(0)).get(1));
	}

	@Test
	public void cooldownComesFromConfigAndBlocksUseUntilItIsOver() throws Exception {
		// Running no lines only starts the server, so config.yml exists before it is edited.
		run();
		Files.write(configFile().toPath(), config().replace("default: 20", "default: 30").getBytes(StandardCharsets.UTF_8));
		start("1.9.4");
		run("op", "hold STICK", "/lpt create 5 say hi");
		// A 30-tick default shows as 30/20 = 1.5s.
		assertEquals("Cooldown: 1.5s", lore(slot(0)).get(2));
		String out = run("right", "right", "wait 24", "right");
		// The first click casts. The second click, still inside the cooldown, plays the cooldown
		// sound. The third comes at tick 24, still under 30, so exactly one command is issued.
		// Splitting on the phrase gives one more piece than there are matches.
		assertEquals(1, out.split("issued server command").length - 1);
		assertThat(out, containsString("[sound] block.fire.extinguish"));
		// 24 + 8 = 32 ticks is past the 30-tick cooldown, so this click casts.
		assertThat(run("wait 8", "right"), containsString("issued server command"));

		assertThat(run("/lpt cooldown 40"), containsString("to 40 ticks."));
		// 40 ticks shows as 40/20 = 2.0s.
		assertEquals("Cooldown: 2.0s", lore(slot(0)).get(2));
	}

	@Test
	public void commandSetOrAddPerButton() throws Exception {
		run("op", "hold STICK", "/lpt create 3 say hi", "/lpt command add left say left", "/lpt command set right say right",
				"/lpt command add both say both", "/lpt command set right say right2");
		// Lore groups commands by button, L then R then B, in the order they were added. "set
		// right" replaced every earlier R entry.
		assertEquals(Arrays.asList("Limited PowerTool:", "3/3 cast charges", "Cooldown: 1.0s", "L: Runs /say left ", "R: Runs /say right2 ",
				"B: Runs /say hi ", "B: Runs /say both ", "Plays entity.enderdragon.hurt on use."), lore(slot(0)));
		// A set with no button word replaces the B entries only. A left click then runs the B and
		// L commands.
		run("/lpt command set say only");
		String out = run("left");
		assertThat(out, containsString("/say only"));
		assertThat(out, containsString("/say left"));
		assertThat(out, not(containsString("/say right2")));
		assertThat(out, not(containsString("/say hi")));
		assertThat(run("/lpt command put say x"), containsString("Expected 'set' or 'add', found put"));
	}

	@Test
	public void renameTurnsAmpersandsIntoColourCodes() throws Exception {
		assertThat(run("op", "hold STICK", "/lpt create 3 say hi", "/lpt rename &cFire Wand"), containsString("Renamed [[3/3] Fire Wand ]"));
		// &c becomes §c. The §b[uses/max]§f prefix is rebuilt from the charges, and the trailing
		// space is kept.
		assertEquals("\u00A7b[3/3]\u00A7f \u00A7cFire Wand ", slot(0).getItemMeta().getDisplayName());
		run("/lpt uses set 2");
		assertEquals("\u00A7b[2/3]\u00A7f \u00A7cFire Wand ", slot(0).getItemMeta().getDisplayName());
	}

	@Test
	public void rechargeFillsTheCharges() throws Exception {
		run("op", "hold STICK", "/lpt create 3 say hi", "right");
		assertEquals("2/3 cast charges", lore(slot(0)).get(1));
		assertThat(run("/lpt recharge"), containsString("has been recharged."));
		assertEquals("3/3 cast charges", lore(slot(0)).get(1));
	}

	@Test
	public void removeLeavesADrainedItemWithItsOwnName() throws Exception {
		assertThat(run("op", "hold STICK", "/lpt create 3 say hi", "/lpt rename Wand", "/lpt remove"), containsString("[Wand ] is no longer an LPT."));
		// Removal drops the charge prefix but keeps the name, and swaps the lore for three fixed
		// lines.
		assertEquals(Arrays.asList("Once a powerful spell token, its", "magical capability was drained by", "a dangerous, unstoppable guardian..."), lore(slot(0)));
		assertEquals("Wand ", slot(0).getItemMeta().getDisplayName());
		assertThat(run("/lpt recharge"), containsString("[Wand ] must be a Limited PowerTool."));
	}

	@Test
	public void delayedRunsTheCommandLaterOrSaysWhyNot() throws Exception {
		// The command runs only after all 4 ticks. It runs as the player without op ("not op"),
		// unlike an LPT use.
		assertThat(run("/delayed 4 spawn here", "wait 3"), not(containsString("issued")));
		assertThat(run("wait 1"), containsString("Steve issued server command: /spawn here (not op)"));
		assertThat(run("/delayed x spawn"), containsString("Error: First argument must be an integer."));
		// A tick count with no command is refused at once, so nothing is scheduled.
		String out = run("/delayed 2", "wait 3");
		assertThat(out, containsString("Error: Insufficient arguments."));
		assertThat(out, not(containsString("issued")));
		assertThat(run("/delayed"), containsString("/delayed <ticks> <command...>"));
	}

	@Test
	public void tabCompletesSubcommandsSetAddButtonsAndPlayers() throws Exception {
		assertThat(run("tab /lpt re"), containsString("[tab] rename recharge remove"));
		assertThat(run("tab /lpt maxuses "), containsString("[tab] add set"));
		assertThat(run("tab /lpt command add "), containsString("[tab] left right both"));
		assertThat(run("tab /lpt command add left s"), containsString("[tab] Steve"));
	}

	@Test
	public void usingRunsTheCommandsAsOpAndSpendsCharges() throws Exception {
		run("op", "hold STICK", "/lpt create 2 say hi", "deop");
		String out = run("right");
		// A refused use plays the fail sound to the world and still cancels the click.
		assertThat(out, containsString("Error: You don't have permission to use Limited PowerTools. (lpt.use)"));
		assertThat(out, containsString("[sound, world] entity.wither.hurt"));
		assertThat(out, containsString("(the click was cancelled)"));
		assertThat(out, not(containsString("issued")));

		out = run("perm lpt.use", "right");
		// The command runs "as op", but op is taken back afterward, as the assertFalse checks.
		assertThat(out, containsString("Steve issued server command: /say hi (as op)"));
		assertThat(out, containsString("[title] [1x 1/2]"));
		assertThat(out, containsString("[sound] entity.enderdragon.hurt"));
		assertThat(out, containsString("(the click was cancelled)"));
		assertFalse(server.player.isOp());
		run("wait 21", "right");
		// Spending the last charge removes the item, leaving AIR.
		assertEquals(Material.AIR, slot(0).getType());

		// On a stack of 2 sticks with 1 charge each, a use consumes one item, and the item left
		// has a full 1/1.
		run("op", "hold STICK 2", "/lpt create 1 say hi", "wait 21", "right");
		assertEquals(1, slot(0).getAmount());
		assertEquals("1/1 cast charges", lore(slot(0)).get(1));
	}

	@Test
	public void inventoryClicksStackLikeLpts() throws Exception {
		// The amounts asserted below match a stack of n items holding (n−1)×max plus the top's
		// uses. Placing 2 charges on 1 gives 3, which is one item at 3/3. Then 3 + (1×3+2) = 8
		// gives 3 items with the top at 2/3.
		run("op", "hold STICK", "/lpt create 3 say hi", "/lpt uses set 1", "click 0 left", "click 1 left");
		run("hold STICK", "/lpt create 3 say hi", "/lpt uses set 2", "click 0 left", "click 1 left");
		assertEquals(1, slot(1).getAmount());
		assertEquals("3/3 cast charges", lore(slot(1)).get(1));
		run("hold STICK 2", "/lpt create 3 say hi", "/lpt uses set 2", "click 0 left", "click 1 left");
		assertEquals(3, slot(1).getAmount());
		assertEquals("2/3 cast charges", lore(slot(1)).get(1));

		// A right-click moves a full item and leaves the used one on the cursor
		run("hold STICK 2", "/lpt create 3 say hi", "/lpt uses set 1", "click 0 left", "click 1 right", "click 1 shift");
		// Right-click adds 3 to the 8 charges already in slot 1, giving 11 = 3×3+2, so 4 items
		// with the top at 2/3.
		assertEquals(4, slot(1).getAmount());
		assertEquals("2/3 cast charges", lore(slot(1)).get(1));
		assertEquals(Material.AIR, slot(0).getType());

		run("click 2 left", "hold STICK", "/lpt create 3 say bye", "click 0 left");
		// An LPT with a different command or a different max cannot stack, and slot 1 keeps its 4
		// items.
		assertThat(run("click 1 left"), containsString("You cannot stack those Limited PowerTools."));
		run("click 3 left", "hold STICK", "/lpt create 4 say hi", "click 0 left");
		assertThat(run("click 1 left"), containsString("You cannot stack those Limited PowerTools."));
		assertEquals(4, slot(1).getAmount());
	}

	@Test
	public void draggingStacksOneItemOntoEachLpt() throws Exception {
		run("op", "hold STICK", "/lpt create 3 say hi", "click 0 left", "click 1 left");
		run("hold STICK", "/lpt create 3 say hi", "click 0 left", "click 2 left");
		// The cursor holds 3 sticks at 2/3, which is 8 charges. The drag gives slots 1 and 2 three
		// charges each, making one full item more on each. The remaining 2 charges become one item
		// at 2/3, placed in slot 3.
		run("hold STICK 3", "/lpt create 3 say hi", "/lpt uses set 2", "click 0 left", "drag 1 2", "click 3 left");
		for (int slot = 1; slot <= 2; slot++) {
			assertEquals(2, slot(slot).getAmount());
			assertEquals("3/3 cast charges", lore(slot(slot)).get(1));
		}
		assertEquals(1, slot(3).getAmount());
		assertEquals("2/3 cast charges", lore(slot(3)).get(1));
	}
}
