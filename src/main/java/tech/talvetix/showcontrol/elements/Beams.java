/*
 * Keeps two registries of named beams, one of guardian lasers and one of crystal beams, each
 * mapping a name to its origin, current end point, spawned laser and running animation. A beam
 * must first be registered through acquire, since on, move and animate return false for unknown
 * names. on spawns the laser lazily; move and animate replace any running animation with a
 * one-tick timer that rewrites the end point; off and clear despawn it. acquire and release count
 * users, while show contexts that light or animate a beam are recorded as owners so releaseOwner
 * can switch off beams no show still holds.
 */
package tech.talvetix.showcontrol.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.LongFunction;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.shows.ShowContext;
import tech.talvetix.showcontrol.libs.guardianbeam.Laser;

/**
 * Named guardian or crystal beams. A beam starts one block above its origin and
 * its end point can be moved or animated tick by tick.
 */
public final class Beams {

    private enum Type {GUARDIAN, CRYSTAL}

    /**
     * Shared singleton registries chosen by of, so every caller using the same kind sees the same
     * named beams.
     */
    public static final Beams LASERS = new Beams(Type.GUARDIAN);
    public static final Beams SPOTS = new Beams(Type.CRYSTAL);
    private static final int VIEW_DISTANCE = 50;
    /**
     * Per-axis distance in blocks below which move treats the end as having arrived.
     */
    private static final double TOLERANCE = 0.05;

    /**
     * One animation step: given the ticks elapsed since the animation started and the current end,
     * returns the next end point, or null to finish.
     */
    @FunctionalInterface
    private interface Step {
        @Nullable
        Location next(long tick, Location current);
    }

    private final Type type;
    private final Map<String, Beam> beams = new HashMap<>();
    /**
     * Set after the first spawn failure so an unsupported server logs the error once per registry
     * rather than on every call.
     */
    private boolean unsupportedLogged;

    private Beams(Type type) {
        this.type = type;
    }

    /**
     * Any kind other than "spot", in any letter case, falls back to guardian lasers.
     */
    public static Beams of(String kind) {
        return kind.equalsIgnoreCase("spot") ? SPOTS : LASERS;
    }

    public boolean exists(String name) {
        return beams.containsKey(name);
    }

    public Set<String> names() {
        return Collections.unmodifiableSet(beams.keySet());
    }

    /**
     * An existing entry keeps its first origin; a later acquire with another location only adds a
     * user.
     */
    public void acquire(String name, Location origin) {
        Beam beam = beams.get(name);
        if (beam == null) {
            beam = new Beam(origin.clone());
            beams.put(name, beam);
        }
        beam.users++;
    }

    /** Drops one acquisition; removes and despawns the beam when nothing uses it. */
    public void release(String name) {
        Beam beam = beams.get(name);
        if (beam == null) return;
        // The entry survives while any acquire is unmatched; the last release also stops its
        // animation and despawns it.
        if (--beam.users > 0) return;
        beams.remove(name);
        beam.stopAnimation();
        beam.despawn();
    }

    /**
     * Returns true if the laser is running after the call; each call also claims the beam for the
     * current show context, even when it is already lit.
     */
    public boolean on(String name) {
        Beam beam = beams.get(name);
        if (beam == null) return false;
        claim(beam);
        if (beam.laser != null && beam.laser.isStarted()) return true;
        // The emitter sits one block above the origin, and with no end yet the end defaults to two
        // blocks above, so a fresh beam is a one-block vertical stub.
        Location emitter = beam.origin.clone().add(0, 1, 0);
        if (beam.end == null) beam.end = beam.origin.clone().add(0, 2, 0);
        // Reflective, runtime and linkage errors all make this return false with beam.laser
        // unchanged, while the default end point stays set.
        try {
            Laser laser = type == Type.GUARDIAN
                    ? new Laser.GuardianLaser(emitter, beam.end, -1, VIEW_DISTANCE)
                    : new Laser.CrystalLaser(emitter, beam.end, -1, VIEW_DISTANCE);
            laser.start(ShowControlPlugin.getInstance());
            beam.laser = laser;
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ex) {
            if (!unsupportedLogged) {
                unsupportedLogged = true;
                ShowControlPlugin.getInstance().getLogger().log(Level.SEVERE,
                        "Could not spawn " + type.name().toLowerCase() + " beam '" + name
                                + "'. Is this server version supported by GuardianBeam?", ex);
            }
            return false;
        }
    }

    public void off(String name) {
        Beam beam = beams.get(name);
        if (beam == null) return;
        // Clearing owners means a later releaseOwner finds nothing here; the entry and its user
        // count stay, so on can light it again.
        beam.owners.clear();
        beam.stopAnimation();
        beam.despawn();
    }

    /**
     * Iterates a snapshot of the names; beams are switched off but stay registered.
     */
    public void offAll() {
        new ArrayList<>(beams.keySet()).forEach(this::off);
    }

    /** Frees one owner's claim on every beam, turning off those left unowned. */
    public void releaseOwner(Object owner) {
        // Only beams whose last owner was this one are switched off; beams never claimed by any
        // show are left alone.
        for (Map.Entry<String, Beam> entry : new ArrayList<>(beams.entrySet())) {
            Beam beam = entry.getValue();
            if (beam.owners.remove(owner) && beam.owners.isEmpty()) {
                off(entry.getKey());
            }
        }
    }

    /** Records the current show context, if any, as an owner of the beam. */
    private static void claim(Beam beam) {
        Object owner = ShowContext.current();
        if (owner != null) beam.owners.add(owner);
    }

    /** Turns the beam on and moves its end toward {@code target} every tick,
     * covering the given fraction of the remaining distance per step. A value
     * outside (0, 1] moves in a single step. */
    public boolean move(String name, Location target, double fraction) {
        Location goal = target.clone();
        // For example fraction 0.5 with end x 0 and goal x 10 steps to 5, 7.5, 8.75 and so on;
        // fraction 0 or 1.5 becomes 1 and jumps straight to the goal.
        double factor = (fraction <= 0 || fraction > 1) ? 1.0 : fraction;
        return animate(name, (tick, current) -> {
            double dx = (goal.getX() - current.getX()) * factor;
            double dy = (goal.getY() - current.getY()) * factor;
            double dz = (goal.getZ() - current.getZ()) * factor;
            // Once every axis is within tolerance the step ends, and the private animate snaps the
            // end exactly onto the goal.
            if (Math.abs(dx) < TOLERANCE && Math.abs(dy) < TOLERANCE && Math.abs(dz) < TOLERANCE) return null;
            return current.clone().add(dx, dy, dz);
        }, goal);
    }

    /** Moves along {@code path(elapsedTicks)} each tick; a null result or a
     * positive duration met completes, leaving the beam in place. The path
     * receives ticks relative to starting this animation. */
    public boolean animate(String name, LongFunction<@Nullable Location> path, long durationTicks) {
        // With durationTicks 40 the path sees ticks 0 to 39 and stops at tick 40; zero or negative
        // runs until the path returns null. No final location is passed, so the end stays at the
        // last non-null point.
        return animate(name, (tick, current) ->
                (durationTicks > 0 && tick >= durationTicks) ? null : path.apply(tick), null);
    }

    private boolean animate(String name, Step step, @Nullable Location finalLocation) {
        Beam beam = beams.get(name);
        // on both lights the laser if needed and claims the beam, so animating an unlit beam
        // switches it on.
        if (beam == null || !on(name)) return false;
        // Only one animation per beam runs; a new one cancels the previous.
        beam.stopAnimation();
        beam.mover = new BukkitRunnable() {
            private long tick;

            @Override
            public void run() {
                // Stops quietly if the beam was switched off or despawned mid-animation.
                if (beam.laser == null || !beam.laser.isStarted()) {
                    cancel();
                    return;
                }
                // Post-increment passes 0 on the first run, which happens at once since the timer
                // has no delay.
                Location next = step.next(tick++, beam.end);
                boolean done = next == null;
                if (done) {
                    // A null step with no final location finishes without moving; with one, that
                    // location is applied as the last move.
                    if (finalLocation == null) {
                        cancel();
                        return;
                    }
                    next = finalLocation;
                }
                beam.end = next.clone();
                try {
                    beam.laser.moveEnd(beam.end);
                } catch (ReflectiveOperationException ex) {
                    ShowControlPlugin.getInstance().getLogger()
                            .log(Level.WARNING, "Could not move beam " + name, ex);
                    done = true;
                }
                // The task cancels after the final snap or after a failed move.
                if (done) cancel();
            }
        }.runTaskTimer(ShowControlPlugin.getInstance(), 0L, 1L);
        return true;
    }

    /** The beam's current end point, or null if the beam is unknown or has none. */
    @Nullable
    public Location getEnd(String name) {
        Beam beam = beams.get(name);
        return (beam == null || beam.end == null) ? null : beam.end.clone();
    }

    /**
     * Unlike offAll, this despawns everything and forgets all entries whatever their user counts.
     */
    public void clear() {
        beams.values().forEach(beam -> {
            beam.stopAnimation();
            beam.despawn();
        });
        beams.clear();
    }

    private static final class Beam {
        private final Location origin;
        @Nullable
        private Laser laser;
        private Location end;
        @Nullable
        private BukkitTask mover;
        /**
         * Number of acquire calls not yet matched by release.
         */
        private int users;
        /**
         * Show contexts that have lit or animated the beam; as a set, repeated claims by one
         * context count once.
         */
        private final Set<Object> owners = new HashSet<>();

        private Beam(Location origin) {
            this.origin = origin;
        }

        private void stopAnimation() {
            if (mover != null && !mover.isCancelled()) mover.cancel();
            mover = null;
        }

        private void despawn() {
            if (laser != null && laser.isStarted()) laser.stop();
            laser = null;
        }
    }
}
