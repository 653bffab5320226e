// Stand-in for Bukkit's EventPriority: the order handlers are called in (MONITOR last), for ShowControl's runs; not Bukkit's code.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
