/*
 * Parses a particle trigger's arguments once into a spawn location, particle type, count, offset,
 * speed, optional data object and force flag, then spawns that burst each time trigger() runs. The
 * constructor reads the positional location, type and count with ArgReader, then the key:value
 * options, and hands those options to createData to build the object that the particle type's data
 * class calls for. The color and colorSuggestions helpers parse and suggest colors for the color:
 * and to: options. getPreviewLocations checks spawnLoc for null, so it also works on an instance
 * built with the no-argument constructor.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;

@TriggerIdentifier(value = "particle",
        minArgs = 2,
        argDesc = "<location> <type> [count] [offset:x,y,z] [speed:<n>] [color:<#hex|name>] [to:<color>] [size:<n>] [block:<block>] [item:<item>] [value:<n>] [force:true]",
        item = Material.BLAZE_POWDER)
public class ParticleTrigger extends Trigger {

    // Particles we can drive with the data/options we expose.
    private static final Set<Class<?>> SUPPORTED = Set.of(
            Void.class, Particle.DustOptions.class, Particle.DustTransition.class,
            BlockData.class, ItemStack.class, Color.class, Float.class, Integer.class,
            Particle.Spell.class);

    /**
     * The location is resolved again at every firing rather than at parse time, so a location that
     * is unavailable only shows up later, as a logged warning.
     */
    private final ShowLocation spawnLoc;
    private final Particle type;
    private final int count;
    /**
     * The three offsets are the spread passed to spawnParticle, and speed is its extra argument,
     * in that order.
     */
    private final double offX, offY, offZ, speed;
    /**
     * Stays null for particle types whose data class is Void.
     */
    @Nullable
    private final Object data;
    private final boolean force;

    /**
     * Leaves every field null or zero; the fields only get real values through the String[]
     * constructor.
     */
    public ParticleTrigger() {
        spawnLoc = null;
        type = null;
        count = 0;
        offX = offY = offZ = 0;
        speed = 0;
        data = null;
        force = false;
    }

    public ParticleTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader reader = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());

        spawnLoc = reader.nextLocation();
        this.type = reader.nextEnum(Particle.class, "particle");
        // Types are checked against SUPPORTED before any option is read; createData has a branch
        // for each class in that set.
        if (!SUPPORTED.contains(this.type.getDataType()))
            throw new InvalidArgumentException("Particle " + this.type.name().toLowerCase(Locale.ROOT) + " is not supported.");

        String next = reader.peek();
        // Count is optional: if no token follows, or the next token contains ':' and so is an
        // option, it defaults to 1, and negative numbers clamp to 0. For example, "flame 20" gives
        // 20, "flame speed:0.1" gives 1, and "flame -5" gives 0.
        this.count = (next == null || next.contains(":")) ? 1 : Math.max(0, reader.nextInt("count"));

        Map<String, String> options = reader.options();
        // offset:x,y,z
        double[] off = {0, 0, 0};
        // Needs exactly three comma-separated numbers: offset:0.5,1,0.5 gives offX 0.5, offY 1,
        // offZ 0.5, and any other count of parts is rejected.
        if (options.containsKey("offset")) {
            String[] parts = options.get("offset").split(",");
            if (parts.length != 3) throw new InvalidArgumentException("Offset must be x,y,z, e.g. offset:0.5,1,0.5");
            for (int i = 0; i < 3; i++)
                off[i] = ArgReader.parseDouble(parts[i], "offset");
        }
        offX = off[0];
        offY = off[1];
        offZ = off[2];
        speed = ArgReader.parseDouble(options.getOrDefault("speed", "0"), "speed");
        // Boolean.parseBoolean gives true only for "true", ignoring case; any other value quietly
        // gives false, not an error.
        force = Boolean.parseBoolean(options.getOrDefault("force", "false"));
        this.data = createData(type, options);
    }

    @Nullable
    private static Object createData(Particle type, Map<String, String> options) throws InvalidArgumentException {
        Class<?> dataType = type.getDataType();
        // Size is parsed before the type check, so an invalid size: fails even for particle types
        // that never use it.
        float size = (float) ArgReader.parseDouble(options.getOrDefault("size", "1"), "size");
        String value = options.get("value");

        if (dataType == Void.class) return null;
        if (dataType == Particle.DustOptions.class)
            return new Particle.DustOptions(color(options.getOrDefault("color", "red")), size);
        if (dataType == Particle.DustTransition.class)
            return new Particle.DustTransition(color(options.getOrDefault("color", "red")), color(options.getOrDefault("to", "blue")), size);
        if (dataType == Color.class)
            return color(options.getOrDefault("color", "white"));
        if (dataType == Particle.Spell.class)
            return new Particle.Spell(color(options.getOrDefault("color", "white")), value == null ? 1f : (float) ArgReader.parseDouble(value, "value"));
        if (dataType == Float.class)
            return value == null ? 1f : (float) ArgReader.parseDouble(value, "value");
        if (dataType == Integer.class)
            return value == null ? 0 : (int) ArgReader.parseDouble(value, "value");
        if (dataType == BlockData.class) {
            String block = options.get("block");
            if (block == null) throw new InvalidArgumentException("Particle " + type.name().toLowerCase(Locale.ROOT) + " needs block:<block>, e.g. block:stone");
            try {
                // The block string is lowercased before parsing, and Bukkit's
                // IllegalArgumentException for an unknown block is turned into the plugin's own
                // exception.
                return Bukkit.createBlockData(block.toLowerCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                throw new InvalidArgumentException("Unknown block '" + block + "'.");
            }
        }
        if (dataType == ItemStack.class) {
            String item = options.get("item");
            Material material = item == null ? null : Material.matchMaterial(item);
            // Rejects a missing item:, a name that matchMaterial cannot resolve, and a material
            // that is not an item (such as a block-only material), all with the same message.
            if (material == null || !material.isItem())
                throw new InvalidArgumentException("Particle " + type.name().toLowerCase(Locale.ROOT) + " needs item:<item>, e.g. item:diamond");
            return new ItemStack(material);
        }
        throw new InvalidArgumentException("Particle " + type.name().toLowerCase(Locale.ROOT) + " is not supported.");
    }

    /** Colors are given by name or as #RRGGBB hex. */
    static Color color(String value) throws InvalidArgumentException {
        // Only a '#' followed by exactly six characters is read as hex, so "#ff0000" gives
        // 0xFF0000; other '#' strings fall through to the name lookup and fail there.
        if (value.startsWith("#") && value.length() == 7) {
            try {
                return Color.fromRGB(Integer.parseInt(value.substring(1), 16));
            } catch (NumberFormatException e) {
                throw new InvalidArgumentException("Invalid hex color '" + value + "'.");
            }
        }
        try {
            // Names are looked up, upper-cased, in the plugin's own Color enum, so "red" and "RED"
            // both match.
            return tech.talvetix.showcontrol.utils.Color.valueOf(value.toUpperCase(Locale.ROOT)).getBukkitColor();
        } catch (IllegalArgumentException e) {
            throw new InvalidArgumentException("Unknown color '" + value + "', use a name or #RRGGBB.");
        }
    }

    /**
     * Suggests every color name in lowercase, plus one hex example, in a new list.
     */
    static List<String> colorSuggestions() {
        List<String> out = new ArrayList<>(Arrays.stream(tech.talvetix.showcontrol.utils.Color.values())
                .map(c -> c.name().toLowerCase(Locale.ROOT)).toList());
        out.add("#ff0000");
        return out;
    }

    @Override
    public void trigger() {
        // A null location is logged and the firing is skipped, not thrown.
        Location loc = spawnLoc.resolve();
        if (loc == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Particle location " + spawnLoc + " is not available.");
            return;
        }
        loc.getWorld().spawnParticle(type, loc, count, offX, offY, offZ, speed, data, force);
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        // Suggests the location, then only particle types whose data class is in SUPPORTED, then
        // the options; count has no suggestion spec.
        return ArgSpec.complete(player, List.of(
                ArgSpec.loc(),
                ArgSpec.value(p -> Arrays.stream(Particle.values())
                        .filter(t -> SUPPORTED.contains(t.getDataType()))
                        .map(t -> t.name().toLowerCase(Locale.ROOT)).toList()),
                ArgSpec.options(
                        ArgSpec.opt("offset", "0,0,0", "0.5,0.5,0.5", "1,1,1"),
                        ArgSpec.opt("speed", "0", "0.05", "0.1", "0.5"),
                        ArgSpec.opt("color", p -> colorSuggestions()),
                        ArgSpec.opt("to", p -> colorSuggestions()),
                        ArgSpec.opt("size", "0.5", "1", "2", "4"),
                        ArgSpec.opt("block", "stone", "redstone_block", "water"),
                        ArgSpec.opt("item", "diamond", "gold_ingot"),
                        ArgSpec.opt("value", "0", "1"),
                        ArgSpec.opt("force", "true", "false"))), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // The null check lets the no-argument instance return an empty list.
        Location loc = spawnLoc == null ? null : spawnLoc.resolve();
        return loc == null ? List.of() : List.of(loc);
    }
}
