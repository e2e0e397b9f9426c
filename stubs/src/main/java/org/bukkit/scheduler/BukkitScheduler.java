/* Stand-in of the Bukkit server API (not the real one): only what RedClockDetector calls, plus what the stand-in server needs. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs tasks only when the server ticks. Sync and async tasks alike run on the ticking thread, in
 * the order they were scheduled; a delay below one tick means the next tick.
 */
public class BukkitScheduler {
    private static class Task {
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextId = 1;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return schedule(task, delay, period); }
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(task, delay, 0); }
    public void cancelTask(int taskId) { tasks.remove(taskId); }

    /** A period of 0 runs the task once. */
    public int schedule(Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + Math.max(1, delay), period));
        return nextId++;
    }

    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task == null || task.due > currentTick) continue;
            if (task.period > 0) task.due += task.period;
            else tasks.remove(id);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Bukkit.getLogger().log(Level.WARNING, "Task #" + id + " generated an exception: " + e, e);
            }
        }
    }
}
