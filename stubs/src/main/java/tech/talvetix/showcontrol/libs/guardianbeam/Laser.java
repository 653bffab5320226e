// Stand-in for the GuardianBeam library's Laser: a beam from start to end that is only remembered, never rendered, for ShowControl's runs; not the library's code.
package tech.talvetix.showcontrol.libs.guardianbeam;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public abstract class Laser {
    private static final List<Laser> STARTED = new ArrayList<>();

    protected Location start;
    protected Location end;
    protected final int duration;
    protected final int distance;
    private boolean started;
    private BukkitTask timeout;

    /** A beam from start to end for duration seconds (-1: until stopped), seen within distance blocks. */
    protected Laser(Location start, Location end, int duration, int distance) throws ReflectiveOperationException {
        if (start.getWorld() != end.getWorld()) throw new IllegalArgumentException("Locations do not belong to the same worlds.");
        this.start = start.clone();
        this.end = end.clone();
        this.duration = duration;
        this.distance = distance;
    }

    public void start(Plugin plugin) {
        if (started) throw new IllegalStateException("Task already started");
        started = true;
        STARTED.add(this);
        // Only a stop timer is scheduled here; a duration of 5 gives 100 ticks, and -1 or 0 gives
        // none. The library also shows the beam to players within distance blocks, which this stub
        // never does, so distance is only stored.
        if (duration > 0) timeout = Bukkit.getScheduler().runTaskLater(plugin, this::stop, duration * 20L);
    }

    public void stop() {
        if (!started) throw new IllegalStateException("Task not started");
        started = false;
        STARTED.remove(this);
        if (timeout != null && !timeout.isCancelled()) timeout.cancel();
        timeout = null;
    }

    public boolean isStarted() {
        return started;
    }

    public void moveStart(Location location) throws ReflectiveOperationException {
        // Only the stored point changes; the library also moves the beam that players see.
        start = location.clone();
    }

    public void moveEnd(Location location) throws ReflectiveOperationException {
        end = location.clone();
    }

    public Location getStart() {
        return start.clone();
    }

    public Location getEnd() {
        return end.clone();
    }

    public int getDuration() {
        return duration;
    }

    public int getDistance() {
        return distance;
    }

    /** Stand-in only: the lasers started and not stopped, oldest first. */
    public static List<Laser> startedLasers() {
        return List.copyOf(STARTED);
    }

    /** Stand-in only: forgets every started laser (a fresh stand-in server). */
    public static void forgetAll() {
        STARTED.clear();
    }

    /** A guardian's beam. */
    public static class GuardianLaser extends Laser {
        public GuardianLaser(Location start, Location end, int duration, int distance) throws ReflectiveOperationException {
            super(start, end, duration, distance);
        }
    }

    /** An end crystal's beam. */
    public static class CrystalLaser extends Laser {
        public CrystalLaser(Location start, Location end, int duration, int distance) throws ReflectiveOperationException {
            super(start, end, duration, distance);
        }
    }
}
