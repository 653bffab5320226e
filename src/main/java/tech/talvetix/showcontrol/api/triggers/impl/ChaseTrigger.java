/*
 * Reads a group name, a pattern, a center and key:value options, then on each run gives every
 * member of the group its own per-tick position function through the group kind's Beams.animate,
 * for durationTicks ticks. position places each beam relative to the center according to the
 * pattern, with one full cycle taking periodTicks ticks, and lays the offset along x or z
 * depending on the axis option. Group and center are looked up again at run time; if either is
 * missing, the run is logged and skipped.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SplittableRandom;

import lombok.NoArgsConstructor;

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
import tech.talvetix.showcontrol.data.BeamGroups;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * Runs a moving pattern over a {@link tech.talvetix.showcontrol.data.BeamGroups beam group}.
 */
@TriggerIdentifier(
        value = "chase",
        minArgs = 3,
        argDesc = "<group> <circle|sweep|wave|fan|random> <center> [radius:3] [period:2s] [duration:0] [axis:x|z]",
        item = Material.CLOCK
)
@NoArgsConstructor(force = true)
public class ChaseTrigger extends Trigger {
    private final String group;
    private final Pattern pattern;
    private final ShowLocation center;
    private final double radius;
    private final long periodTicks;
    private final long durationTicks;
    private final boolean alongZ;

    public ChaseTrigger(String[] data) throws InvalidArgumentException {
        super(data);

        ArgReader reader = new ArgReader(data,
                getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.group = reader.next("group");
        // The group must exist when the data is read; trigger() still checks for null when it
        // looks the group up again.
        if (!BeamGroups.exists(this.group)) {
            throw new InvalidArgumentException("Group '" + this.group + "' does not exist. Create it with /sc group create.");
        }
        this.pattern = reader.nextEnum(Pattern.class, "pattern");
        this.center = reader.nextLocation();

        Map<String, String> options = reader.options();
        this.radius = ArgReader.parseDouble(options.getOrDefault("radius", "3"), "radius");
        // Clamped to at least one tick, which keeps the division in position() away from zero;
        // period "0" gives 0 from ticks() and becomes 1.
        this.periodTicks = Math.max(1, ticks(options.getOrDefault("period", "2s"), "period"));
        this.durationTicks = ticks(options.getOrDefault("duration", "0"), "duration");

        String axis = options.getOrDefault("axis", "x").toLowerCase(Locale.ROOT);
        if (!axis.equals("x") && !axis.equals("z")) {
            throw new InvalidArgumentException("Axis must be x or z.");
        }
        this.alongZ = axis.equals("z");
    }

    private static long ticks(String value, String name) throws InvalidArgumentException {
        // A plain "0" is returned directly without going through TimeUtil.
        if (value.equals("0")) {
            return 0;
        }
        try {
            return TimeUtil.toTicks(TimeUtil.toMillis(value));
        } catch (IllegalArgumentException ex) {
            // Wraps the TimeUtil error with the option name, e.g. "Invalid period: ...".
            throw new InvalidArgumentException("Invalid " + name + ": " + ex.getMessage());
        }
    }

    @Override
    public void trigger() {
        BeamGroups.Group g = BeamGroups.get(this.group);
        Location base = this.center.resolve();
        if (g == null || base == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Can't run chase on " + this.group + ": group or center not available.");
            return;
        }

        int count = g.members().size();
        // One seed per run, shared by every beam, so each run of a random chase takes a new path
        // while the segments within one run stay consistent.
        long seed = System.nanoTime();
        for (int i = 0; i < count; i++) {
            // Copied into an effectively final local so the lambda can capture it.
            int index = i;
            g.kind().beams().animate(g.members().get(i),
                    tick -> position(base, index, count, tick, seed), this.durationTicks);
        }
    }

    /**
     * Position of one beam at one tick, around the given center.
     */
    Location position(Location base, int index, int count, long tick, long seed) {
        // Counts elapsed periods; e.g. tick 30 with periodTicks 40 gives cycle 0.75 and angle
        // 1.5π.
        double cycle = (double) tick / this.periodTicks;
        // Spreads beams evenly over one cycle: with 4 beams, indices 0 to 3 give phases 0, 0.25,
        // 0.5 and 0.75.
        double phase = count <= 1 ? 0 : (double) index / count;
        // With 3 beams the spreads are -1, 0 and 1; the count <= 1 check avoids dividing by count
        // - 1 = 0.
        double spread = count <= 1 ? 0 : ((double) index / (count - 1)) * 2 - 1; // -1..1 across the row
        double angle = 2 * Math.PI * cycle;

        double side = 0, up = 0, along;
        switch (this.pattern) {
            case CIRCLE -> {
                // Each beam stays radius away from the center, offset by its phase, and all of
                // them rotate together.
                along = this.radius * Math.cos(angle + 2 * Math.PI * phase);
                side = this.radius * Math.sin(angle + 2 * Math.PI * phase);
            }
            // All beams move in step back and forth along one line, radius either side of the
            // center.
            case SWEEP -> along = this.radius * Math.sin(angle);
            case WAVE -> {
                // Beams stand in a fixed row along the axis and bob vertically, each offset by its
                // phase.
                along = spread * this.radius;
                up = this.radius * Math.sin(angle + 2 * Math.PI * phase);
            }
            // Beams stay ordered along the row and swing out from the center together; the middle
            // beam of an odd count stays put.
            case FAN -> along = spread * this.radius * Math.sin(angle);
            default -> {
                // Each whole cycle is one segment, and a beam glides from that segment's point to
                // the next one; e.g. cycle 2.25 gives segment 2 and t 0.25, a quarter of the way
                // from point 2 to point 3.
                long segment = (long) Math.floor(cycle);
                double t = cycle - segment;
                double[] from = random(seed, index, segment);
                double[] to = random(seed, index, segment + 1);
                along = lerp(from[0], to[0], t);
                side = lerp(from[1], to[1], t);
            }
        }

        // Clones base so the center shared by all beams is not changed; with axis z, along goes on
        // z and side goes on x.
        return this.alongZ ? base.clone().add(side, up, along) : base.clone().add(along, up, side);
    }

    /**
     * Deterministic random point for one beam in one segment (so that it glides smoothly to the next one).
     */
    private double[] random(long seed, int index, long segment) {
        // The same seed, index and segment always give the same point, so the end of one segment
        // matches the start of the next.
        SplittableRandom random = new SplittableRandom(seed * 31 + index * 7919L + segment);
        double angle = random.nextDouble() * 2 * Math.PI;
        // The square root of a uniform value spreads points evenly over the disc area instead of
        // bunching them near the center.
        double distance = Math.sqrt(random.nextDouble()) * this.radius;
        return new double[]{Math.cos(angle) * distance, Math.sin(angle) * distance};
    }

    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        return ArgSpec.complete(player, List.of(
                ArgSpec.value(p -> new ArrayList<>(BeamGroups.names())), //NON-NLS
                ArgSpec.value(p -> Arrays.stream(Pattern.values()) //NON-NLS
                        .map(v -> v.name().toLowerCase(Locale.ROOT)).toList()),
                ArgSpec.loc(),
                ArgSpec.options( //NON-NLS
                        ArgSpec.opt("radius", "2", "3", "5", "10"), //NON-NLS
                        ArgSpec.opt("period", "1s", "2s", "4s"), //NON-NLS
                        ArgSpec.opt("duration", "0", "5s", "10s", "30s"), //NON-NLS
                        ArgSpec.opt("axis", "x", "z") //NON-NLS
                )
        ), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // center is null only for the no-argument instance.
        Location location = this.center == null ? null : this.center.resolve();
        return location == null ? List.of() : List.of(location);
    }

    public enum Pattern {
        CIRCLE, SWEEP, WAVE, FAN, RANDOM
    }
}
