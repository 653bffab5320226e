// Stand-in for Bukkit's BukkitTask: a scheduled task, for ShowControl's runs; not Bukkit's code.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Handle of a task from BukkitScheduler.
 */
public interface BukkitTask {
    int getTaskId();

    Plugin getOwner();

    boolean isSync();

    boolean isCancelled();

    void cancel();
}
