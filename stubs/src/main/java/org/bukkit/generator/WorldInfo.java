// Stand-in for Bukkit's WorldInfo: what is known of a world by name for ShowControl's runs; not Bukkit's code.
package org.bukkit.generator;

import java.util.UUID;

public interface WorldInfo {
    String getName();

    UUID getUID();
}
