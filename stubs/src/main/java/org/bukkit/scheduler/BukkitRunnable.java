/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTask(Plugin plugin) { Bukkit.getScheduler().schedule(this, 0, 0); }
    public void runTaskLater(Plugin plugin, long delay) { Bukkit.getScheduler().schedule(this, delay, 0); }
    public void runTaskAsynchronously(Plugin plugin) { Bukkit.getScheduler().schedule(this, 0, 0); }
    public void runTaskTimerAsynchronously(Plugin plugin, long delay, long period) { Bukkit.getScheduler().schedule(this, delay, period); }
}
