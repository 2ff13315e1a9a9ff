/*
 * Handles clicks made with a Limited PowerTool in hand. It checks the lpt.use permission and the
 * per-player cooldown kept in LimitedPTPlugin.lastUsed. It then runs the item's commands through
 * LPTItem.onUse with op granted for the duration, writes the changed stack back to the hand, shows
 * the remaining charges as a subtitle and records the next allowed time. Every interaction made
 * while holding such an item is cancelled.
 */
package velvoTra.mc.plugins.limitedpt;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

public class LPTClickHandler implements Listener {

	/**
	 * Single shared listener; the private constructor keeps this the only instance.
	 */
	public static LPTClickHandler INSTANCE = new LPTClickHandler();
	private LPTClickHandler() {}

	class CancelTitle implements Runnable{

		protected Player player;
		
		public CancelTitle(Player player) {
			this.player = player;
		}
		
		@Override
		public void run() {
			player.resetTitle();
		}
		
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		if(LimitedPowerTool.isLPT(LimitedPTPlugin.compat.getHeld(player))) {
			if(player.hasPermission("lpt.use")) {
				LPTItem item = new LPTItem(LimitedPTPlugin.compat.getHeld(player));
			
				// lastUsed holds the millisecond time until which the player is blocked, so while
				// now is at or before it only the cooldown sound plays.
				if(LimitedPTPlugin.lastUsed.containsKey(player) && System.currentTimeMillis() <= LimitedPTPlugin.lastUsed.get(player)) {
					player.playSound(player.getLocation(), LimitedPTPlugin.getPlugin(LimitedPTPlugin.class).getConfig().getString("sound.use.cooldown"), 1f, 0.5f+LimitedPTPlugin.random.nextFloat());
				} else {
					// Op status is saved first and restored after the try block, so it is put back
					// even when onUse throws.
					boolean opstatus = player.isOp();
					player.setOp(true);
					try {
						item.onUse(player, event);
						
						// onUse may swap item.parent for an AIR stack once the last charge is
						// spent, so the hand is always written from item.parent.
						LimitedPTPlugin.compat.safeSetItem(player, item.parent);
						
						//Show remaining charges as a title
						player.sendTitle(" ", ChatColor.DARK_AQUA+"["+item.parent.getAmount()+"x "+ChatColor.AQUA+ChatColor.BOLD+item.castCharges+"/"+item.maxCastCharges+ChatColor.DARK_AQUA+"]");
						
						LimitedPTPlugin.lastUsed.remove(player);
						// Cooldown is in ticks and is a float: a cooldown of 30 gives 30/20*1000 =
						// 1500 ms.
						LimitedPTPlugin.lastUsed.put(player, System.currentTimeMillis()+(long)(item.cooldown/20*1000));
						
					} catch(Exception e) { 
						e.printStackTrace();
					}
					player.setOp(opstatus);
					player.playSound(player.getLocation(), item.sound, 1f, 0.5f+LimitedPTPlugin.random.nextFloat());
				}
				
			} else {
				player.getWorld().playSound(player.getLocation(), LimitedPTPlugin.getPlugin(LimitedPTPlugin.class).getConfig().getString("sound.use.fail"), 1f, 0.5f+LimitedPTPlugin.random.nextFloat());
				player.sendMessage(ChatColor.DARK_RED+"Error: You don't have permission to use Limited PowerTools. (lpt.use)");
			}
			event.setCancelled(true);
		}
	}
	
}
