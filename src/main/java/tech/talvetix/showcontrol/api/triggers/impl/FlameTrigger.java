/*
 * Builds a flame-jet trigger from a location and optional key:value settings, then plays it as a
 * particle animation that advances every tick. The constructor parses and clamps height, width,
 * flame type, sound flag and duration once. trigger() resolves the location, may play an ignition
 * sound, and starts a BukkitRunnable that runs each tick until the duration in ticks is used up.
 * Each run spawns twelve flame particles whose speed comes from the height. Every fourth run adds
 * smoke at the top of the jet, and every tenth run repeats a fire sound when sound is on.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * Shoots a tight jet of flames straight up, with smoke at the top.
 */
@TriggerIdentifier(value = "flame", item = Material.BLAZE_ROD, minArgs = 1,
        argDesc = "<location> [height:4] [duration:1s] [width:0.15] [type:flame|soul] [sound:true]")
public class FlameTrigger extends Trigger {

    /**
     * Scales both the upward speed taken from height and the sideways drift taken from width.
     */
    private static final double DRAG = 0.07;

    private final ShowLocation location;
    private final double height;
    private final long ticks;
    private final double width;
    private final Particle particle;
    private final boolean sound;

    /**
     * Leaves every field empty. Tab completion reads none of them, and getPreviewLocations checks
     * location for null.
     */
    public FlameTrigger() {
        this.location = null;
        this.height = 0;
        this.ticks = 0;
        this.width = 0;
        this.particle = null;
        this.sound = false;
    }

    public FlameTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader read = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.location = read.nextLocation();

        Map<String, String> opts = read.options();
        // Out-of-range values are clamped, not rejected: height:100 becomes 30 and height:0
        // becomes 0.5.
        this.height = Math.clamp(ArgReader.parseDouble(opts.getOrDefault("height", "4"), "height"), 0.5, 30);
        this.width = Math.clamp(ArgReader.parseDouble(opts.getOrDefault("width", "0.15"), "width"), 0, 5);
        // Boolean.parseBoolean returns true only for a case-insensitive "true", so sound:yes turns
        // sound off.
        this.sound = Boolean.parseBoolean(opts.getOrDefault("sound", "true"));
        // The type is matched case-insensitively. Any value other than flame or soul fails
        // construction.
        this.particle = switch (opts.getOrDefault("type", "flame").toLowerCase(Locale.ROOT)) {
            case "flame" -> Particle.FLAME;
            case "soul" -> Particle.SOUL_FIRE_FLAME;
            default -> throw new InvalidArgumentException("Type must be flame or soul.");
        };
        try {
            // Math.max keeps at least one tick, so a zero duration still emits once. A parse
            // failure from TimeUtil is rethrown as InvalidArgumentException with its message.
            this.ticks = Math.max(1, TimeUtil.toTicks(TimeUtil.toMillis(opts.getOrDefault("duration", "1s"))));
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Invalid duration: " + ex.getMessage());
        }
    }

    @Override
    public void trigger() {
        Location base = location.resolve();
        if (base == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Flame location " + location + " is not available.");
            return;
        }

        if (sound)
            base.getWorld().playSound(base, Sound.ITEM_FIRECHARGE_USE, SoundCategory.BLOCKS, 1.5F, 0.8F);

        // particle speed scales with the requested flame height
        double speed = height * DRAG;
        // At the default height of 4 the base speed is 0.28, and each particle gets 0.8 to 1.2
        // times that, so 0.224 to 0.336. The runnable starts at once and repeats every tick. It
        // captures base, so every run spawns at the location resolved when trigger() was called.
        new BukkitRunnable() {
            private long tick = 0;

            @Override
            public void run() {
                // Because of the post-increment, runs where tick is 0 to ticks-1 emit and the next
                // run cancels. With ticks at 20 that is twenty emissions, and inside each run tick
                // already counts from 1.
                if (tick++ >= ticks) {
                    cancel();
                    return;
                }
                ThreadLocalRandom random = ThreadLocalRandom.current();
                for (int i = 0; i < 12; i++) {
                    Location spawn = base.clone().add(random.nextGaussian() * width, 0,
                            random.nextGaussian() * width);
                    // With a count of 0, Bukkit treats the three offsets as a direction and the
                    // extra value as the speed. Each particle therefore flies mostly straight up
                    // (y of 1), with a small sideways lean drawn from width times DRAG. The final
                    // true forces the particles to show at long range.
                    base.getWorld().spawnParticle(particle, spawn, 0,
                            random.nextGaussian() * width * DRAG, 1, random.nextGaussian() * width * DRAG,
                            speed * (0.8 + random.nextDouble() * 0.4), null, true);
                }
                // Runs 4, 8, 12 and so on place two large smoke particles at base plus height.
                if (tick % 4 == 0)
                    base.getWorld().spawnParticle(Particle.LARGE_SMOKE, base.clone().add(0, height, 0), 2,
                            0.2, 0.2, 0.2, 0.01, null, true);
                // Runs 10, 20 and so on repeat the fire sound, and only when sound is on.
                if (sound && tick % 10 == 0)
                    base.getWorld().playSound(base, Sound.BLOCK_FIRE_AMBIENT, SoundCategory.BLOCKS, 2.0F, 1.0F);
            }
        }.runTaskTimer(ShowControlPlugin.getInstance(), 0, 1);
    }

    @Override
    public List<String> getArgumentTabComplete(Player p, String[] args) {
        return ArgSpec.complete(p, List.of(ArgSpec.loc(),
                ArgSpec.options(
                        ArgSpec.opt("height", "2", "4", "8"),
                        ArgSpec.opt("duration", "500ms", "1s", "3s"),
                        ArgSpec.opt("width", "0.1", "0.15", "0.5"),
                        ArgSpec.opt("type", "flame", "soul"),
                        ArgSpec.opt("sound", "true", "false")
                )
        ), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // Guarded because the no-argument instance has a null location.
        Location loc = location == null ? null : location.resolve();
        return loc == null ? List.of() : List.of(loc);
    }

}
