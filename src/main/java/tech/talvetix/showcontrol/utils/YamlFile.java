/*
 * Wraps one Bukkit YAML configuration together with the file it came from. The constructor loads
 * it once, getFile gives the live object to read and change, and saveFile writes it back. saveFile
 * logs an IOException instead of throwing, so the in-memory values remain while the disk keeps the
 * old ones.
 */
package tech.talvetix.showcontrol.utils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file {@code <name>.yml} in the plug-in's data folder, loaded when created.
 */
public class YamlFile {
    private final Plugin plugin;
    private final File file;
    private final FileConfiguration config;

    public YamlFile(Plugin plugin, String name) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), name + ".yml");
        // Empty while the file doesn't exist yet.
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public FileConfiguration getFile() {
        return config;
    }

    public void saveFile() {
        try {
            config.save(file);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "Could not save " + file.getName(), ex);
        }
    }
}
