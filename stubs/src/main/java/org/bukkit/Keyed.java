// Stand-in for Bukkit's Keyed: something with a namespaced key, for ShowControl's runs; not Bukkit's code.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
