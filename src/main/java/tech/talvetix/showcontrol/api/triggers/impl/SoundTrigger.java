/*
 * Plays a named sound, or stops sounds, either at a resolved location or for every online player.
 * The constructor reads the target ("all" or a location), the sound key, then an optional volume,
 * pitch and category, and checks their ranges. trigger() branches first on all players versus a
 * location, then on play versus the "stop" sound. sounds() builds a sorted list of registered
 * sound keys once and reuses it for tab completion.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;

@TriggerIdentifier(value = "sound",
        minArgs = 2,
        argDesc = "<location|all> <sound|stop> [volume] [pitch] [category]",
        item = Material.JUKEBOX)
public class SoundTrigger extends Trigger {

    /**
     * Cached registered sound keys, filled on first use.
     */
    private static List<String> soundKeys;

    @Nullable
    private final ShowLocation location; // null = play to every online player
    private final String sound;          // "stop" silences instead of playing
    private final float volume;
    private final float pitch;
    /**
     * Defaults to RECORDS when no category is given; stop only silences sounds in this category.
     */
    private final SoundCategory category;

    public SoundTrigger() {
        location = null;
        sound = null;
        volume = 0F;
        pitch = 0F;
        category = null;
    }

    public SoundTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader reader = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());

        // "all" targets every online player instead of a location.
        if ("all".equalsIgnoreCase(reader.peek())) {
            // Consumes the "all" token so that the sound name is read next.
            reader.next("target");
            this.location = null;
        } else {
            this.location = reader.nextLocation();
        }

        // The key is only checked against this pattern, not against the sound registry, so a
        // namespaced key such as "minecraft:block.note_block.bell" passes, and so does a
        // well-formed key that does not exist.
        this.sound = reader.next("sound").toLowerCase(Locale.ROOT);
        if (!sound.matches("[a-z0-9_.\\-/:]+"))
            throw new InvalidArgumentException("Invalid sound '" + sound + "'.");

        this.volume = (float) reader.optDouble("volume", 1.0);
        this.pitch = (float) reader.optDouble("pitch", 1.0);
        // A category is read only if a token remains; otherwise it falls back to RECORDS.
        this.category = reader.hasNext() ? reader.nextEnum(SoundCategory.class, "category") : SoundCategory.RECORDS;

        // Checked after everything is read: pitch must lie within 0.5 to 2 inclusive, and a volume
        // of 0 is allowed.
        if (pitch < 0.5 || pitch > 2) throw new InvalidArgumentException("Pitch must be between 0.5 and 2.");
        if (volume < 0) throw new InvalidArgumentException("Volume can't be negative.");
    }

    @Override
    public void trigger() {
        boolean stop = sound.equals("stop");

        if (location == null) {
            // Each player hears the sound at their own location, so every online player gets it at
            // the same volume wherever they stand.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (stop)
                    p.stopSound(category);
                else
                    p.playSound(p.getLocation(), sound, category, volume, pitch);
            }
            return;
        }

        Location loc = location.resolve();
        if (loc == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Sound location " + location + " is not available.");
            return;
        }
        if (stop) {
            // stopSound has no "at a location" mode, so stop the players that would hear it.
            double range = Math.max(16F, volume * 16F);
            loc.getNearbyPlayers(range).forEach(p -> p.stopSound(category));
        } else {
            loc.getWorld().playSound(loc, sound, category, volume, pitch);
        }
    }

    /**
     * Sorted sound keys, de-namespacing the vanilla ones, with "stop" first.
     */
    private static List<String> sounds() {
        // Built on the first call only, so sounds registered after that are not suggested.
        if (soundKeys == null) {
            List<String> keys = new ArrayList<>();
            Registry.SOUND_EVENT.keyStream()
                    .forEach(k -> keys.add(k.getNamespace().equals(NamespacedKey.MINECRAFT) ? k.getKey() : k.toString()));
            Collections.sort(keys);
            soundKeys = keys;
        }
        // Works on a copy so that adding "stop" never changes the cached list.
        List<String> out = new ArrayList<>(soundKeys);
        out.addFirst("stop");
        return out;
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        List<ArgSpec> rest = List.of(
                ArgSpec.value(p -> sounds()),
                ArgSpec.value("1", "0.5", "2", "10"),
                ArgSpec.value("1", "0.5", "1.5", "2"),
                ArgSpec.value(p -> Arrays.stream(SoundCategory.values())
                        .map(c -> c.name().toLowerCase(Locale.ROOT)).toList()));
        List<ArgSpec> withLoc = new ArrayList<>();
        withLoc.add(ArgSpec.loc());
        withLoc.addAll(rest);
        // If the first argument is "all", suggestions go straight to sound, volume, pitch and
        // category; otherwise a location spec comes first.
        return ArgSpec.complete(player, List.of(
                new ArgSpec.Branch(Map.of("all", rest), withLoc)), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // Triggers aimed at all players have no location, so they give an empty preview.
        Location loc = location == null ? null : location.resolve();
        return loc == null ? List.of() : List.of(loc);
    }
}
