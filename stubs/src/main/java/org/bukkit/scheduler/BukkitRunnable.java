// Stand-in for Bukkit's BukkitRunnable: a task that can schedule and cancel itself, for ShowControl's runs; not Bukkit's code.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * A self-scheduling task whose handle is filled in by BukkitScheduler.schedule through setTask, so
 * a second scheduling attempt, or cancelling before the first, throws IllegalStateException.
 */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() {
        checkScheduled();
        return task.isCancelled();
    }

    public synchronized void cancel() {
        checkScheduled();
        task.cancel();
    }

    public synchronized BukkitTask runTask(Plugin plugin) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTaskLater(plugin, this, delay);
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotYetScheduled();
        return Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period);
    }

    public synchronized int getTaskId() {
        checkScheduled();
        return task.getTaskId();
    }

    synchronized void setTask(BukkitTask task) {
        checkNotYetScheduled();
        this.task = task;
    }

    private void checkScheduled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
    }

    private void checkNotYetScheduled() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }
}
