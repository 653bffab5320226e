/*
 * Keeps named locations in a static in-memory map, mirrored to the points YAML file as world, x,
 * y, z, yaw and pitch under each name. load rebuilds the map, while set and remove update it and
 * then rewrite the whole file through save; names are lowercased on every access, so they are
 * case-insensitive.
 */
package tech.talvetix.showcontrol.data;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.utils.YamlFile;

/**
 * Persists named locations.
 * Stored in {@code points.yml}.
 */
public final class NamedPoints {

    /** A named location. */
    public record Point(String world, double x, double y, double z, float yaw, float pitch) {

        /**
         * Only the world name is stored, so a point outlives the World object it was taken from.
         */
        public static Point of(Location loc) {
            return new Point(loc.getWorld().getName(), loc.getX(), loc.getY(), loc.getZ(), loc.getYaw(),
                loc.getPitch());
        }

        @Nullable
        public Location toLocation() {
            // Returns null when no world of that name is currently loaded, so callers must handle
            // a point whose world is gone.
            World w = Bukkit.getWorld(world);
            return w == null ? null : new Location(w, x, y, z, yaw, pitch);
        }
    }

    /**
     * The TreeMap keeps names() in alphabetical order.
     */
    private static final Map<String, Point> points = new TreeMap<>();
    private static YamlFile file;

    private NamedPoints() {
    }

    public static void load() {
        points.clear();
        file = new YamlFile(ShowControlPlugin.getInstance(), "points");
        for (String name : file.getFile().getKeys(false)) {
            ConfigurationSection s = file.getFile().getConfigurationSection(name);
            // Top-level keys that are not sections are ignored.
            if (s == null) continue;
            // A missing world falls back to "world" and missing numbers to 0; yaw and pitch are
            // read as doubles and narrowed to float.
            points.put(name.toLowerCase(Locale.ROOT),
                new Point(s.getString("world", "world"), s.getDouble("x"), s.getDouble("y"), s.getDouble("z"),
                    (float) s.getDouble("yaw"), (float) s.getDouble("pitch")));
        }
    }

    private static void save() {
        if (file == null) return;
        // Clearing every key first keeps deleted points out of the rewritten file.
        for (String key : file.getFile().getKeys(false)) file.getFile().set(key, null);
        points.forEach((name, p) -> {
            file.getFile().set(name + ".world", p.world());
            file.getFile().set(name + ".x", p.x());
            file.getFile().set(name + ".y", p.y());
            file.getFile().set(name + ".z", p.z());
            file.getFile().set(name + ".yaw", p.yaw());
            file.getFile().set(name + ".pitch", p.pitch());
        });
        file.saveFile();
    }

    public static void set(String name, Location location) {
        // Overwrites any point already stored under the same name.
        points.put(name.toLowerCase(Locale.ROOT), Point.of(location));
        save();
    }

    public static boolean remove(String name) {
        boolean removed = points.remove(name.toLowerCase(Locale.ROOT)) != null;
        if (removed) save();
        return removed;
    }

    public static boolean exists(String name) {
        return points.containsKey(name.toLowerCase(Locale.ROOT));
    }

    @Nullable
    public static Point get(String name) {
        return points.get(name.toLowerCase(Locale.ROOT));
    }

    public static Set<String> names() {
        return Collections.unmodifiableSet(points.keySet());
    }
}
