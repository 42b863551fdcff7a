// Stand-in for the server API, written for HTGChatV2: only what the plugin calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Runs tasks on server ticks; a delay below one tick means the next tick. */
public class BukkitScheduler {
    public static final class Task {
        private final Plugin plugin;
        private final Runnable run;
        private final long period;
        private long next;
        private boolean cancelled;

        private Task(Plugin plugin, Runnable run, long next, long period) {
            this.plugin = plugin;
            this.run = run;
            this.next = next;
            this.period = period;
        }

        public void cancel() {
            cancelled = true;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTask(Plugin plugin, Runnable task) {
        schedule(plugin, task, 0L, -1L);
    }

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        schedule(plugin, task, delay, -1L);
    }

    public Task schedule(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(plugin, task, now + Math.max(1L, delay), period);
        tasks.add(t);
        return t;
    }

    public void cancelTasks(Plugin plugin) {
        for (Task t : tasks) if (t.plugin == plugin) t.cancel();
    }

    /** Advances one tick and runs the tasks that are due. */
    public void tick() {
        // Time advances only when a caller invokes tick, so nothing runs until then.
        now++;
        for (Task t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.next > now) continue;
            // A period of zero runs the task once here, while the real scheduler treats it as one
            // tick and repeats it.
            if (t.period > 0) t.next = now + t.period;
            else t.cancel();
            try {
                t.run.run();
            } catch (RuntimeException ex) {
                Bukkit.getConsoleSender().record("Task of " + t.plugin.getName() + " failed: " + ex);
                ex.printStackTrace();
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
