// Stand-in for Bukkit's ConfigurationSection: nested values by dotted path, with the root's defaults behind, for ShowControl's runs; not Bukkit's code.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A class here; in Bukkit ConfigurationSection is an interface.
 */
public class ConfigurationSection {
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final ConfigurationSection parent;
    private final String path;
    private final String name;

    /** A root section. */
    protected ConfigurationSection() {
        this.root = this;
        this.parent = null;
        this.path = "";
        this.name = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String name) {
        this.root = parent.root;
        this.parent = parent;
        this.name = name;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    public String getName() {
        return name;
    }

    public String getCurrentPath() {
        return path;
    }

    public ConfigurationSection getParent() {
        return parent;
    }

    public ConfigurationSection getRoot() {
        return root;
    }

    /** The keys of this section; with deep, the paths of every nested value too. */
    public Set<String> getKeys(boolean deep) {
        // Keys of the defaults are never added, where Bukkit adds them when the root's
        // copyDefaults option is on.
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection s) s.getKeys(true).forEach(k -> keys.add(key + "." + k));
        });
        return keys;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String key : getKeys(deep)) values.put(key, get(key));
        return values;
    }

    /** Whether the path has a value here or in the defaults. */
    public boolean contains(String path) {
        return get(path) != null;
    }

    /** Whether the path has a value here (defaults not counted). */
    public boolean isSet(String path) {
        return get(path, null) != null;
    }

    public Object get(String path) {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        // The separator is always '.', where Bukkit takes it from the root's options.
        String[] parts = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (!(section.map.get(parts[i]) instanceof ConfigurationSection child)) return def;
            section = child;
        }
        Object value = section.map.get(parts[parts.length - 1]);
        return value == null ? def : value;
    }

    /** Sets a value (a map becomes a section); null removes the path. */
    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < parts.length - 1; i++) {
            if (section.map.get(parts[i]) instanceof ConfigurationSection child) {
                section = child;
            } else {
                if (value == null) return;
                ConfigurationSection child = new ConfigurationSection(section, parts[i]);
                section.map.put(parts[i], child);
                section = child;
            }
        }
        String key = parts[parts.length - 1];
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof Map<?, ?> values) {
            section.createSection(key, values);
        } else {
            section.map.put(key, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        String[] parts = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < parts.length; i++) {
            if (i < parts.length - 1 && section.map.get(parts[i]) instanceof ConfigurationSection child) {
                section = child;
            } else {
                ConfigurationSection child = new ConfigurationSection(section, parts[i]);
                section.map.put(parts[i], child);
                section = child;
            }
        }
        return section;
    }

    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        values.forEach((key, value) -> {
            if (value instanceof Map<?, ?> nested) section.createSection(String.valueOf(key), nested);
            else section.set(String.valueOf(key), value);
        });
        return section;
    }

    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def == null ? null : def.toString());
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        // Only strings, numbers, booleans and characters convert and anything else gives def,
        // where Bukkit returns the toString of any non-null value.
        return value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character ? value.toString() : def;
    }

    public boolean isString(String path) {
        return get(path) instanceof String;
    }

    public int getInt(String path) {
        return getInt(path, getDefault(path) instanceof Number n ? n.intValue() : 0);
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return getLong(path, getDefault(path) instanceof Number n ? n.longValue() : 0);
    }

    public long getLong(String path, long def) {
        return get(path, def) instanceof Number n ? n.longValue() : def;
    }

    public double getDouble(String path) {
        return getDouble(path, getDefault(path) instanceof Number n ? n.doubleValue() : 0);
    }

    public double getDouble(String path, double def) {
        return get(path, def) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, getDefault(path) instanceof Boolean b && b);
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    public List<?> getList(String path) {
        return getList(path, getDefault(path) instanceof List<?> l ? l : null);
    }

    public List<?> getList(String path, List<?> def) {
        return get(path, def) instanceof List<?> l ? l : def;
    }

    public boolean isList(String path) {
        return get(path) instanceof List<?>;
    }

    /** The strings (and numbers, booleans) of the list; empty when there is none. */
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character)
                out.add(o.toString());
        }
        return out;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        // Only numbers are kept; Bukkit also takes strings that parse as integers, and characters
        // as their code.
        for (Object o : list) if (o instanceof Number n) out.add(n.intValue());
        return out;
    }

    /** The maps of the list; empty when there is none. */
    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null) return out;
        for (Object o : list) if (o instanceof Map<?, ?> m) out.add(m);
        return out;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        // Where only the defaults hold the section, that defaults section itself comes back;
        // Bukkit instead creates an empty section at the path in this configuration.
        return get(path) instanceof ConfigurationSection s ? s : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    private Object getDefault(String relativePath) {
        ConfigurationSection defaults = root instanceof FileConfiguration fc ? fc.getDefaults() : null;
        if (defaults == null || defaults == this) return null;
        return defaults.get(path.isEmpty() ? relativePath : path + "." + relativePath, null);
    }

    /** The values as plain maps and lists (sections become maps), as they are saved. */
    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, plain(value)));
        return out;
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection s) return s.toMap();
        if (value instanceof List<?> list) return list.stream().map(ConfigurationSection::plain).toList();
        return value;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "']" + toMap();
    }
}
