// Stand-in for the Bukkit API (not the real thing): only the members this plug-in and the stand-in server call.
package org.bukkit.scheduler;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's thread as the ticks pass. */
public class BukkitScheduler {

	private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<Map.Entry<Long, Runnable>>();
	private long currentTick;

	/**
	 * Returns nothing here; Bukkit returns a BukkitTask that can be cancelled.
	 */
	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		tasks.add(new SimpleEntry<Long, Runnable>(currentTick + Math.max(1, delay), task));
	}

	/** Lets that many ticks pass, 50 ms each, running the tasks that fall due. */
	public void advance(long ticks) throws InterruptedException {
		for (long i = 0; i < ticks; i++) {
			Thread.sleep(50);
			currentTick++;
			for (Map.Entry<Long, Runnable> task : new ArrayList<Map.Entry<Long, Runnable>>(tasks)) {
				if (task.getKey() <= currentTick) {
					tasks.remove(task);
					task.getValue().run();
				}
			}
		}
	}
}
