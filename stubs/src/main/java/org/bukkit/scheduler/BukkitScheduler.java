// Stand-in for Bukkit's BukkitScheduler: tasks run by server ticks (delay 0 or 1 = the next tick), for ShowControl's runs; not Bukkit's code.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * A single-threaded queue that moves forward only when the host calls tick(): every task runs
 * inside tick on the caller's thread, with no asynchronous tasks, in the order of its due tick and
 * then its id.
 */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    public void cancelTask(int taskId) {
        Task task = tasks.get(taskId);
        if (task != null) task.cancel();
    }

    public void cancelTasks(Plugin plugin) {
        List.copyOf(tasks.values()).stream().filter(t -> t.owner == plugin).forEach(Task::cancel);
    }

    public boolean isQueued(int taskId) {
        return tasks.containsKey(taskId);
    }

    public List<BukkitTask> getPendingTasks() {
        return List.copyOf(tasks.values());
    }

    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        // The owner is never checked for being enabled here, unlike Bukkit's scheduler, which
        // refuses tasks from a disabled plug-in.
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (runnable == null) throw new IllegalArgumentException("Task cannot be null");
        Task task = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
        if (runnable instanceof BukkitRunnable br) br.setTask(task);
        tasks.put(task.id, task);
        return task;
    }

    // ---- for the host ----

    /** The ticks run so far. */
    public long currentTick() {
        return currentTick;
    }

    /**
     * Runs one tick: every task due on it, in the order of when it was due and then of its id. Tasks
     * scheduled now run on a later tick; tasks cancelled now before their turn do not run.
     */
    public void tick() {
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks.values()) if (t.nextRun <= currentTick) due.add(t);
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task task : due) {
            if (task.cancelled) continue;
            try {
                task.runnable.run();
            } catch (RuntimeException | Error ex) {
                task.owner.getLogger().log(Level.WARNING, "Task #" + task.id + " for " + task.owner.getName()
                        + " generated an exception", ex);
            }
            if (task.period > 0 && !task.cancelled) {
                task.nextRun = currentTick + task.period;
            } else {
                tasks.remove(task.id);
            }
        }
    }

    private final class Task implements BukkitTask {
        private final int id;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(int id, Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            tasks.remove(id);
        }
    }
}
