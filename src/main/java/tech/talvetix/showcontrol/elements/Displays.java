/*
 * Keeps a static registry of named display entities, each spawned non-persistent and tracked with
 * the show contexts that have touched it. Spawning under a taken name first removes the old
 * entity, and every move, transform or edit claims the entry for the current show context so
 * releaseOwner can remove displays no show still holds. Moves use the entity's teleport
 * interpolation, split into timed segments when too long for one, and transforms use its
 * transformation interpolation.
 */
package tech.talvetix.showcontrol.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Transformation;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.shows.ShowContext;

/** Named block/item/text display entities with smooth transform interpolation. */
public final class Displays {

    /**
     * centerBlock records whether transforms must keep the scaled model centred on the entity
     * location.
     */
    private static final class Entry {
        private final Display display;
        private final boolean centerBlock;
        @Nullable
        private BukkitTask mover;
        private final Set<Object> owners = new HashSet<>();

        private Entry(Display display, boolean centerBlock) {
            this.display = display;
            this.centerBlock = centerBlock;
        }
    }

    /**
     * Longest move done as a single interpolated teleport; longer moves are
     * split into evenly spaced segments.
     */
    private static final int MAX_TELEPORT_TICKS = 59;

    private static final Map<String, Entry> displays = new HashMap<>();

    private Displays() {
    }

    public static <T extends Display> void spawn(String name, Location location, Class<T> type,
                                                 boolean centerBlock, Consumer<T> setup) {
        // Removing first cancels the old entry's mover and deletes its entity, so a reused name
        // leaves no orphan behind.
        remove(name);
        // The consumer runs before the entity is added to the world, so setup and centring apply
        // from its first appearance; non-persistent displays are not saved with the chunk.
        T display = location.getWorld().spawn(location, type, d -> {
            d.setPersistent(false);
            setup.accept(d);
            if (centerBlock) {
                // Center the model horizontally on the spawn location.
                d.setTransformation(transformation(1, 0, true));
            }
        });
        Entry entry = new Entry(display, centerBlock);
        claim(entry);
        displays.put(name, entry);
    }

    /** Records the current show context, if any, as an owner of the display. */
    private static void claim(Entry entry) {
        Object owner = ShowContext.current();
        if (owner != null) entry.owners.add(owner);
    }

    /** Frees one owner's claim, removing displays left unowned. */
    public static void releaseOwner(Object owner) {
        for (Map.Entry<String, Entry> e : new ArrayList<>(displays.entrySet())) {
            if (e.getValue().owners.remove(owner) && e.getValue().owners.isEmpty()) {
                remove(e.getKey());
            }
        }
    }

    public static boolean exists(String name) {
        Entry e = displays.get(name);
        // An entry whose entity has become invalid reports false here yet still appears in names.
        return e != null && e.display.isValid();
    }

    public static Set<String> names() {
        return Collections.unmodifiableSet(displays.keySet());
    }

    public static boolean move(String name, Location target, long ticks) {
        Entry e = displays.get(name);
        if (e == null || !e.display.isValid()) return false;
        claim(e);
        // A new move replaces any segmented move still running.
        if (e.mover != null) e.mover.cancel();
        if (ticks <= MAX_TELEPORT_TICKS) {
            // One-shot interpolation: the display eases toward the target.
            e.display.setTeleportDuration((int) Math.max(0, ticks));
            e.display.teleport(target);
            return true;
        }
        // Too long for one interpolated teleport, so step toward the target
        // in evenly-timed segments.
        Location start = e.display.getLocation();
        // For example 150 ticks gives 3 segments of 50 ticks: the timer fires at ticks 0, 50 and
        // 100, heading for one third, two thirds and all the way, and cancels on its fourth run.
        int segments = (int) Math.ceil(ticks / (double) MAX_TELEPORT_TICKS);
        int segmentTicks = (int) Math.ceil(ticks / (double) segments);
        e.display.setTeleportDuration(segmentTicks);
        e.mover = new BukkitRunnable() {
            private int segment = 1;

            @Override
            public void run() {
                if (!e.display.isValid() || segment > segments) {
                    cancel();
                    return;
                }
                // Positions come from the start captured once, not the entity's current spot, so
                // each segment lands on a fixed fraction; yaw and pitch are copied from the target
                // each time.
                double t = segment / (double) segments;
                Location next = start.clone().add(target.clone().subtract(start).toVector().multiply(t));
                next.setYaw(target.getYaw());
                next.setPitch(target.getPitch());
                e.display.teleport(next);
                segment++;
            }
        }.runTaskTimer(ShowControlPlugin.getInstance(), 0L, segmentTicks);
        return true;
    }

    public static boolean transform(String name, float scale, float yaw, int fade) {
        Entry e = displays.get(name);
        if (e == null || !e.display.isValid()) return false;
        claim(e);
        // A zero delay starts the interpolation at once, running over fade ticks, with negative
        // fade treated as 0.
        e.display.setInterpolationDelay(0);
        e.display.setInterpolationDuration(Math.max(0, fade));
        e.display.setTransformation(transformation(scale, yaw, e.centerBlock));
        return true;
    }

    public static <T extends Display> boolean edit(String name, Class<T> type, Consumer<T> edit) {
        Entry e = displays.get(name);
        // Returns false without claiming when the display is missing, invalid or of another class.
        if (e == null || !e.display.isValid() || !type.isInstance(e.display)) return false;
        claim(e);
        edit.accept(type.cast(e.display));
        return true;
    }

    private static Transformation transformation(float scale, float yaw, boolean centerBlock) {
        // Yaw in degrees becomes a rotation about the Y axis in the opposite sense.
        Quaternionf rotation = new Quaternionf().rotateY((float) Math.toRadians(-yaw));
        // Offsetting by half the scale on x and z centers the scaled model on
        // the entity location.
        Vector3f translation = centerBlock
                ? new Vector3f(-scale / 2f, 0, -scale / 2f).rotate(rotation)
                : new Vector3f();
        // Scale is uniform on all axes and the right rotation is identity; for example scale 2 at
        // yaw 0 shifts the model by -1 on x and z, and that shift is rotated with the model so
        // centring holds at any yaw.
        return new Transformation(translation, rotation, new Vector3f(scale), new Quaternionf());
    }

    public static void remove(String name) {
        Entry e = displays.remove(name);
        if (e == null) return;
        // The mover is cancelled before the entity goes, so no timer keeps teleporting a removed
        // display.
        if (e.mover != null) e.mover.cancel();
        e.display.remove();
    }

    public static void clear() {
        // Iterates a snapshot of the names because remove edits the map.
        new ArrayList<>(displays.keySet()).forEach(Displays::remove);
    }
}
