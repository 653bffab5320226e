// Stand-in for Bukkit's Listener: a class with @EventHandler methods, for ShowControl's runs; not Bukkit's code.
package org.bukkit.event;

public interface Listener {
}
