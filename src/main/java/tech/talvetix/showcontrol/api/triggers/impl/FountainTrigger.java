/*
 * Builds a fountain trigger from a location and optional key:value settings. When fired, it
 * launches blocks upward every tick for the configured duration. The constructor clamps height,
 * spread and rate, turns the block name into BlockData through Bukkit, and converts the duration
 * to ticks. trigger() derives one launch speed from the height. Each run hands rate launches to
 * Fountains.spawn, each with the block and a jittered velocity, and adds splash particles at the
 * base.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.elements.Fountains;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * Sprays blocks upward from a location as a fountain, with splash particles at its base.
 */
@TriggerIdentifier(value = "fountain", item = Material.WATER_BUCKET, minArgs = 1,
        argDesc = "<location> [height:5] [duration:2s] [spread:0.05] [rate:2] [block:light_blue_stained_glass]")
public class FountainTrigger extends Trigger {

    /**
     * Used only to turn the requested height into a launch speed.
     */
    private static final double GRAVITY = 0.04;

    private final ShowLocation location;
    private final double height;
    private final long ticks;
    private final double spread;
    private final int rate;
    private final BlockData block;

    /**
     * Leaves every field empty. Tab completion reads none of them, and getPreviewLocations checks
     * location for null.
     */
    public FountainTrigger() {
        this.location = null;
        this.height = 0;
        this.ticks = 0;
        this.spread = 0;
        this.rate = 0;
        this.block = null;
    }

    public FountainTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader read = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.location = read.nextLocation();

        Map<String, String> opts = read.options();
        this.height = Math.clamp(ArgReader.parseDouble(opts.getOrDefault("height", "5"), "height"), 0.5, 40);
        this.spread = Math.clamp(ArgReader.parseDouble(opts.getOrDefault("spread", "0.05"), "spread"), 0, 2);
        // Clamped as a double and then cast, so rate:2.7 gives 2 launches per tick and rate:0
        // gives 1.
        this.rate = (int) Math.clamp(ArgReader.parseDouble(opts.getOrDefault("rate", "2"), "rate"), 1, 10);
        String name = opts.getOrDefault("block", "light_blue_stained_glass");
        try {
            // The name is lower-cased first. Bukkit.createBlockData throws
            // IllegalArgumentException for a string it cannot parse, and that becomes an error
            // quoting the name as typed.
            this.block = Bukkit.createBlockData(name.toLowerCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Unknown block '" + name + "'.");
        }
        try {
            // Math.max keeps at least one tick, so a zero duration still launches once.
            this.ticks = Math.max(1, TimeUtil.toTicks(TimeUtil.toMillis(opts.getOrDefault("duration", "2s"))));
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Invalid duration: " + ex.getMessage());
        }
    }

    @Override
    public void trigger() {
        Location base = location.resolve();
        if (base == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Fountain location " + location + " is not available.");
            return;
        }

        // vertical launch speed for roughly the requested height under gravity, plus 10%
        double velocity = Math.sqrt(2 * GRAVITY * height) * 1.1;
        // At the default height of 5 this is sqrt(2 * 0.04 * 5) = 0.632, times 1.1, about 0.70 per
        // tick upward. The runnable starts at once and repeats every tick, always at the base
        // resolved when trigger() was called.
        new BukkitRunnable() {
            private long tick = 0;

            @Override
            public void run() {
                // Runs where tick is 0 to ticks-1 launch, and the following run cancels the task.
                if (tick++ >= ticks) {
                    cancel();
                    return;
                }
                ThreadLocalRandom random = ThreadLocalRandom.current();
                for (int i = 0; i < rate; i++) {
                    // Only the horizontal components are random. Every block starts with the same
                    // upward speed, and spread:0 sends them straight up.
                    Vector v = new Vector(random.nextGaussian() * spread, velocity,
                            random.nextGaussian() * spread);
                    Fountains.spawn(base, block, v);
                }
                // Ten splash particles per run, spread 0.3 horizontally around the base and forced
                // to show at long range.
                base.getWorld().spawnParticle(Particle.SPLASH, base, 10, 0.3, 0.1, 0.3, 0.1, null, true);
            }
        }.runTaskTimer(ShowControlPlugin.getInstance(), 0, 1);
    }

    @Override
    public List<String> getArgumentTabComplete(Player p, String[] args) {
        return ArgSpec.complete(p, List.of(ArgSpec.loc(),
                ArgSpec.options(
                        ArgSpec.opt("height", "3", "5", "10"),
                        ArgSpec.opt("duration", "1s", "2s", "5s"),
                        ArgSpec.opt("spread", "0", "0.05", "0.2"),
                        ArgSpec.opt("rate", "1", "2", "4"),
                        ArgSpec.opt("block", "light_blue_stained_glass", "blue_stained_glass", "white_stained_glass")
                )
        ), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        Location loc = location == null ? null : location.resolve();
        return loc == null ? List.of() : List.of(loc);
    }

}
