/*
 * Keeps named groups of beam identifiers, each tied to one Kind, in a static in-memory map
 * mirrored to the groups YAML file. load rebuilds the map from disk and must run before changes
 * can be persisted; every mutating method updates the map and then calls save, which rewrites the
 * whole file.
 */
package tech.talvetix.showcontrol.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.elements.Beams;
import tech.talvetix.showcontrol.utils.YamlFile;

/**
 * Persists named groups of lasers (or spots).
 * Stored in {@code groups.yml}.
 */
public final class BeamGroups {

    /**
     * Each Kind selects its matching Beams registry through beams().
     */
    public enum Kind {LASER, SPOT;

        public Beams beams() {
            return this == LASER ? Beams.LASERS : Beams.SPOTS;
        }
    }

    /** A named group of beams of a single kind. */
    public record Group(String name, Kind kind, List<String> members) {
    }

    /**
     * Keyed by the lowercased name, so lookups ignore case and all() and names() iterate
     * alphabetically.
     */
    private static final Map<String, Group> groups = new TreeMap<>();
    private static YamlFile file;

    private BeamGroups() {
    }

    public static void load() {
        groups.clear();
        file = new YamlFile(ShowControlPlugin.getInstance(), "groups");
        for (String name : file.getFile().getKeys(false)) {
            Kind kind;
            try {
                // A missing type defaults to LASER; a value that is not a Kind name is logged and
                // that group is skipped.
                kind = Kind.valueOf(file.getFile().getString(name + ".type", "LASER").toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ex) {
                ShowControlPlugin.getInstance().getLogger()
                    .warning("Group " + name + " has an invalid type, skipping it.");
                continue;
            }
            // Keys are lowercased here, so two file keys differing only in case collapse into one
            // entry.
            groups.put(name.toLowerCase(Locale.ROOT), new Group(name.toLowerCase(Locale.ROOT), kind,
                new ArrayList<>(file.getFile().getStringList(name + ".members"))));
        }
    }

    private static void save() {
        // Until load has run there is no file, so changes stay in memory only.
        if (file == null) return;
        // Every existing top-level key is cleared first so removed groups do not survive in the
        // file.
        for (String key : file.getFile().getKeys(false)) file.getFile().set(key, null);
        groups.forEach((name, g) -> {
            file.getFile().set(name + ".type", g.kind().name());
            file.getFile().set(name + ".members", g.members());
        });
        file.saveFile();
    }

    public static Group create(String name, Kind kind, List<String> members) {
        // Duplicate members are dropped keeping first-seen order, and the list is copied into a
        // mutable ArrayList that addMember and removeMember edit in place; a group with the same
        // name is replaced.
        Group group = new Group(name.toLowerCase(Locale.ROOT), kind, new ArrayList<>(new LinkedHashSet<>(members)));
        groups.put(group.name(), group);
        save();
        return group;
    }

    public static boolean remove(String name) {
        boolean removed = groups.remove(name.toLowerCase(Locale.ROOT)) != null;
        if (removed) save();
        return removed;
    }

    public static boolean addMember(String name, String member) {
        Group g = get(name);
        // Membership uses equals, so "A1" and "a1" count as different members.
        if (g == null || g.members().contains(member)) return false;
        g.members().add(member);
        save();
        return true;
    }

    public static boolean removeMember(String name, String member) {
        Group g = get(name);
        if (g == null || !g.members().remove(member)) return false;
        save();
        return true;
    }

    @Nullable
    public static Group get(String name) {
        return groups.get(name.toLowerCase(Locale.ROOT));
    }

    public static boolean exists(String name) {
        return groups.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public static Collection<Group> all() {
        // Both accessors return read-only views that reflect later changes to the map.
        return Collections.unmodifiableCollection(groups.values());
    }

    public static Set<String> names() {
        return Collections.unmodifiableSet(groups.keySet());
    }
}
