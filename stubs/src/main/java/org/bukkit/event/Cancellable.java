// Stand-in for Bukkit's Cancellable: an event a listener can cancel, for ShowControl's runs; not Bukkit's code.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
