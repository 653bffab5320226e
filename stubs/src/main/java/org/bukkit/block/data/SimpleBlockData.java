// Stand-in for the server's block data: a material and its states, parsed from `name[key=value,...]`, for ShowControl's runs; not Bukkit's code.
package org.bukkit.block.data;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Material;

public class SimpleBlockData implements BlockData {
    private static final List<String> BOOL = List.of("false", "true");
    /** The few blocks with states, each state's allowed values with the default first. */
    private static final Map<Material, Map<String, List<String>>> STATES = Map.of(
            Material.OAK_LOG, Map.of("axis", List.of("y", "x", "z")),
            Material.REDSTONE_LAMP, Map.of("lit", BOOL),
            Material.REDSTONE_TORCH, Map.of("lit", List.of("true", "false")),
            Material.WATER, Map.of("level", IntStream.rangeClosed(0, 15).mapToObj(String::valueOf).toList()),
            Material.LAVA, Map.of("level", IntStream.rangeClosed(0, 15).mapToObj(String::valueOf).toList()));

    private final Material material;
    protected final Map<String, String> states = new LinkedHashMap<>();

    protected SimpleBlockData(Material material) {
        this.material = material;
        // Only the five materials in STATES get block states here. Every other block has none, and
        // parse rejects any state given for it as unknown. On a server, every block's states are
        // known.
        STATES.getOrDefault(material, Map.of()).entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(e -> states.put(e.getKey(), e.getValue().getFirst()));
    }

    /** New data of a block with its default states. */
    public static BlockData of(Material material) {
        if (material == null || !material.isBlock())
            throw new IllegalArgumentException("Not a block: " + material);
        // Only the redstone lamp and redstone torch get Lightable data here. On a server, other
        // blocks with a lit state, such as furnaces and campfires, are Lightable too.
        return STATES.getOrDefault(material, Map.of()).containsKey("lit")
                ? new SimpleLightable(material) : new SimpleBlockData(material);
    }

    /** Parses {@code [minecraft:]name[key=value,...]}. */
    public static BlockData parse(String data) {
        if (data == null) throw new IllegalArgumentException("No block data given");
        String text = data.trim();
        int bracket = text.indexOf('[');
        String name = bracket < 0 ? text : text.substring(0, bracket);
        Material material = name.contains(":") && !name.toLowerCase(Locale.ROOT).startsWith("minecraft:")
                ? null : Material.matchMaterial(name);
        if (material == null || !material.isBlock() || name.isBlank())
            throw new IllegalArgumentException("Unknown block '" + name + "'");
        return parse(material, bracket < 0 ? null : text.substring(bracket));
    }

    /** Data of the material with the given states, {@code [key=value,...]}, or null for the defaults. */
    public static BlockData parse(Material material, String states) {
        SimpleBlockData result = (SimpleBlockData) of(material);
        if (states == null || states.isBlank()) return result;
        String text = states.trim();
        if (!text.startsWith("[")) {
            BlockData full = parse(text);
            if (full.getMaterial() != material)
                throw new IllegalArgumentException(text + " is not of " + material);
            return full;
        }
        if (!text.endsWith("]")) throw new IllegalArgumentException("Missing ] in " + text);
        String inner = text.substring(1, text.length() - 1).trim();
        if (inner.isEmpty()) return result;
        Map<String, List<String>> allowed = STATES.getOrDefault(material, Map.of());
        for (String pair : inner.split(",")) {
            String[] kv = pair.split("=", 2);
            String key = kv[0].trim().toLowerCase(Locale.ROOT);
            if (kv.length != 2 || !allowed.containsKey(key))
                throw new IllegalArgumentException("Unknown state '" + pair.trim() + "' of " + material);
            String value = kv[1].trim().toLowerCase(Locale.ROOT);
            if (!allowed.get(key).contains(value))
                throw new IllegalArgumentException("Invalid value '" + value + "' of state " + key + " of " + material);
            result.states.put(key, value);
        }
        return result;
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public String getAsString() {
        String name = material.getKey().toString();
        if (states.isEmpty()) return name;
        return name + states.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
    }

    @Override
    public BlockData clone() {
        SimpleBlockData copy = (SimpleBlockData) of(material);
        copy.states.putAll(states);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleBlockData d && d.material == material && d.states.equals(states);
    }

    @Override
    public int hashCode() {
        return 31 * material.hashCode() + states.hashCode();
    }

    @Override
    public String toString() {
        return "BlockData{" + getAsString() + "}";
    }
}
