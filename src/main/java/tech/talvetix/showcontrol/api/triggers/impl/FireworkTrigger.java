/*
 * Parses a firework trigger's arguments into a spawn location and one firework description, then
 * spawns that firework when the trigger fires. The constructor reads the location first. It then
 * takes every remaining token as a key:value option and fills a single Fireworks.Firework through
 * its add and set calls. Unknown keys or values are rejected, except while DataStorage reports
 * that saved data is loading: then tokens that isValidOption turns down are dropped, so a stored
 * show keeps the options that still parse. Either way at least one colour must remain, or
 * construction fails.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.data.DataStorage;
import tech.talvetix.showcontrol.elements.Fireworks;
import tech.talvetix.showcontrol.utils.Color;

/**
 * Spawns a configurable firework that explodes with the requested colours, shape and effects.
 */
@TriggerIdentifier(value = "firework", item = Material.FIREWORK_ROCKET, minArgs = 2,
        argDesc = "<location> color:<color> [color:..] [shape:<shape>] [fade:<color>] [effect:trail|twinkle] [power:<0-127>]")
public class FireworkTrigger extends Trigger {

    /**
     * Built once in the constructor; every trigger() call passes this same object to
     * Fireworks.spawn.
     */
    private final Fireworks.Firework fw;
    private final ShowLocation spawnLoc;

    /**
     * Leaves both fields null. getArgumentTabComplete reads neither field and getPreviewLocations
     * checks spawnLoc for null, so both work on this instance.
     */
    public FireworkTrigger() {
        this.fw = null;
        this.spawnLoc = null;
    }

    public FireworkTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader read = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.spawnLoc = read.nextLocation();

        Fireworks.Firework firework = new Fireworks.Firework();
        boolean hasColor = false;
        // Read once, so the skip rule is the same for every token of this trigger.
        boolean loading = DataStorage.isLoading();
        while (read.hasNext()) {
            String option = read.next("option");
            // Skipped tokens never reach the switch, so a saved trigger with color:red and
            // shape:spiral keeps only its colour.
            if (loading && !isValidOption(option)) continue;
            // A limit of 2 splits only at the first colon, so the value keeps any later colons. A
            // token with no colon yields one part and is rejected.
            String[] kv = option.split(":", 2);
            if (kv.length != 2)
                throw new InvalidArgumentException("Invalid firework option '" + option + "', expected key:value.");
            // Keys are matched in lower case and values in upper case, so COLOR:red and color:RED
            // both give key color and value RED, which matches the enum constant names.
            String key = kv[0].toLowerCase(Locale.ROOT);
            String value = kv[1].toUpperCase(Locale.ROOT);
            switch (key) {
                case "color" -> {
                    firework.addColor(color(value));
                    hasColor = true;
                }
                case "fade" -> firework.addFade(color(value));
                case "shape" -> {
                    try {
                        firework.setType(FireworkEffect.Type.valueOf(value));
                    } catch (IllegalArgumentException ex) {
                        // The message quotes kv[1], the user's own spelling, not the upper-cased
                        // value.
                        throw new InvalidArgumentException("Unknown firework shape '" + kv[1] + "'.");
                    }
                }
                case "effect" -> {
                    if (value.equals("TRAIL")) firework.addTrail();
                    else if (value.equals("TWINKLE")) firework.addFlicker();
                    else throw new InvalidArgumentException("Unknown firework effect '" + kv[1] + "', use trail or twinkle.");
                }
                case "power" -> {
                    // The cast truncates toward zero. power:3.9 gives 3; power:-2.5 gives -2,
                    // which the clamp raises to 0; power:500 becomes 127.
                    int power = (int) ArgReader.parseDouble(value, "power");
                    firework.setPower(Math.clamp(power, 0, 127));
                }
                default -> throw new InvalidArgumentException("Unknown firework option '" + key + "'.");
            }
        }
        // Only color: options count, so a firework given only fade: is still rejected.
        if (!hasColor)
            throw new InvalidArgumentException("A firework needs at least one color, e.g. color:red.");
        this.fw = firework;
    }

    // While saved data is loading, option tokens that fail this check are skipped instead of rejected.
    private static boolean isValidOption(String token) {
        // Uses the constructor's split and case rules, so a token accepted here reaches the same
        // switch branch there. Power must be an optional minus followed by digits only, so a saved
        // power:2.5 is skipped while loading, even though the constructor would hand it to
        // parseDouble.
        String[] kv = token.split(":", 2);
        if (kv.length != 2) return false;
        String key = kv[0].toLowerCase(Locale.ROOT);
        String value = kv[1].toUpperCase(Locale.ROOT);
        return switch (key) {
            case "color", "fade" -> Arrays.stream(Color.values()).anyMatch(c -> c.name().equals(value));
            case "shape" -> Arrays.stream(FireworkEffect.Type.values()).anyMatch(t -> t.name().equals(value));
            case "effect" -> value.equals("TRAIL") || value.equals("TWINKLE");
            case "power" -> value.matches("-?\\d+");
            default -> false;
        };
    }

    /**
     * Looks the name up in the plugin's own Color enum and returns its Bukkit colour. The name
     * must already be upper case, which the constructor ensures.
     */
    private static org.bukkit.Color color(String name) throws InvalidArgumentException {
        try {
            return Color.valueOf(name).getBukkitColor();
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Unknown color '" + name.toLowerCase(Locale.ROOT) + "'.");
        }
    }

    @Override
    public void trigger() {
        // An unresolved location is logged and this firing is skipped; nothing is thrown.
        Location loc = spawnLoc.resolve();
        if (loc == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Firework location " + spawnLoc + " is not available.");
            return;
        }
        Fireworks.spawn(fw, loc);
    }

    @Override
    public List<String> getArgumentTabComplete(Player p, String[] args) {
        // Suggestions are the lower-case enum names, which the constructor's upper-casing maps
        // back to the constants.
        List<String> colors = Arrays.stream(Color.values()).map(c -> c.name().toLowerCase(Locale.ROOT)).toList();
        return ArgSpec.complete(p, List.of(ArgSpec.loc(),
                ArgSpec.options(
                        ArgSpec.opt("color", (ctx) -> colors),
                        ArgSpec.opt("fade", (ctx) -> colors),
                        ArgSpec.opt("shape", (ctx) -> Arrays.stream(FireworkEffect.Type.values())
                                .map(t -> t.name().toLowerCase(Locale.ROOT)).toList()),
                        ArgSpec.opt("effect", "trail", "twinkle"),
                        ArgSpec.opt("power", "0", "1", "2", "3")
                )
        ), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // Guarded because the no-argument instance has a null spawnLoc.
        Location loc = spawnLoc == null ? null : spawnLoc.resolve();
        return loc == null ? List.of() : List.of(loc);
    }

}
