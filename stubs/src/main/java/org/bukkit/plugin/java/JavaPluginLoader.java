// Stand-in for Bukkit's JavaPluginLoader: how the host gives a plug-in its name, folder and logger and turns it on or off, for ShowControl's runs; not Bukkit's code.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

/**
 * Static helpers for the host to reach JavaPlugin's package-private init and setEnabled, unlike
 * Bukkit's JavaPluginLoader, which loads plug-in jars.
 */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static void init(JavaPlugin plugin, String name, File dataFolder, Logger logger) {
        plugin.init(name, dataFolder, logger);
    }

    public static void setEnabled(JavaPlugin plugin, boolean enabled) {
        plugin.setEnabled(enabled);
    }
}
