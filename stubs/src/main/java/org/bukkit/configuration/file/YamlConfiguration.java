// Stand-in for Bukkit's YamlConfiguration: a configuration kept as YAML (SnakeYAML), for ShowControl's runs; not Bukkit's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.NoSuchFileException;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        // Writes no header or comments, only the key-value tree. Bukkit's YamlConfiguration can
        // keep and write both.
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(4096);
        options.setAllowUnicode(true);
        Map<String, Object> values = toMap();
        return values.isEmpty() ? "" : new Yaml(options).dump(values);
    }

    /** Replaces every value with those of the YAML text. */
    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException("Invalid YAML: " + ex.getMessage(), ex);
        }
        if (loaded != null && !(loaded instanceof Map<?, ?>))
            throw new InvalidConfigurationException("Top level is not a Map.");
        List.copyOf(getKeys(false)).forEach(key -> set(key, null));
        if (loaded instanceof Map<?, ?> map) {
            map.forEach((key, value) -> set(String.valueOf(key), value));
        }
    }

    /** The file's configuration; empty while the file does not exist (errors are logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException | NoSuchFileException ignored) {
            // A missing file is an empty configuration.
        } catch (IOException | InvalidConfigurationException ex) {
            // Logs to a logger named standin. Bukkit's loadConfiguration logs to the server's
            // logger instead.
            Logger.getLogger("standin").log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger("standin").log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
