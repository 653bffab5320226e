// Stand-in for Bukkit's HandlerList: each event class has one; here the plugin manager keeps the handlers, for ShowControl's runs; not Bukkit's code.
package org.bukkit.event;

/**
 * Holds no listeners, unlike Bukkit's HandlerList.
 */
public class HandlerList {
    public HandlerList() {
    }
}
