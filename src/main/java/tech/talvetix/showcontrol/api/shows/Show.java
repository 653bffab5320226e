package tech.talvetix.showcontrol.api.shows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.events.CueTriggerEvent;
import tech.talvetix.showcontrol.api.events.ShowEndEvent;
import tech.talvetix.showcontrol.api.events.ShowPauseEvent;
import tech.talvetix.showcontrol.api.events.ShowResumeEvent;
import tech.talvetix.showcontrol.api.events.ShowStartEvent;
import tech.talvetix.showcontrol.api.points.ShowCuePoint;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.data.DataStorage;
import tech.talvetix.showcontrol.elements.ShowElements;

/**
 * A timeline of cues in ms. Runs are driven by a 1-tick Bukkit task and timed by wall clock, not
 * tick count.
 */
public class Show {
    /**
     * Minimum loop iteration length, in ms.
     */
    private static final long MIN_LOOP_LENGTH = 1000L;

    @Getter
    private final String name;
    /**
     * Re-sorted by time after every edit; getDuration and the firing order rely on this order.
     */
    private final List<ShowCuePoint> cuePoints = new ArrayList<>();

    @Nullable
    private BukkitTask task;
    // The run we're currently firing; the add/remove/move API edits cuePoints independently mid-run.
    private List<ShowCuePoint> running = List.of();
    /**
     * Indexes running, not cuePoints.
     */
    private int nextIndex;
    /**
     * nanoTime at which timeline position 0 lay; getCurrentTime measures from here.
     */
    private long anchorNanos;
    /**
     * -1 means not paused; 0 or more is the frozen position.
     */
    private long pausedAt = -1L;
    @Getter
    private boolean loop;
    // Bumped whenever current firing is invalidated (stop, or restart). The tick checks it after every fire so it
    // stops cleanly if a trigger kicks this show while the list is being walked.
    private int runId;

    public Show(String name) {
        this.name = name;
    }

    public Show(String name, List<ShowCuePoint> cuePoints) {
        this.name = name;
        this.cuePoints.addAll(cuePoints);
        sort();
    }

    private void sort() {
        this.cuePoints.sort(Comparator.comparingLong(ShowCuePoint::getTime));
    }

    public List<ShowCuePoint> getCuePoints() {
        return Collections.unmodifiableList(cuePoints);
    }

    public Optional<ShowCuePoint> getPoint(UUID id) {
        return cuePoints.stream().filter(c -> c.getCueID().equals(id)).findFirst();
    }

    // Delegates to addCue, which persists the show.
    public void addPoint(Long time, Trigger data) {
        // Unboxed here, so a null time throws NullPointerException.
        addCue(time, data);
    }

    public ShowCuePoint addCue(long time, Trigger data) {
        // Negative times are clamped to 0.
        ShowCuePoint point = new ShowCuePoint(Math.max(0, time), data);
        cuePoints.add(point);
        sort();
        DataStorage.save(this);
        return point;
    }

    public void removePoint(ShowCuePoint point) {
        // Matched by id, not instance. When nothing matches, the trigger is left alone and nothing
        // is saved.
        if (!cuePoints.removeIf(c -> c.getCueID().equals(point.getCueID()))) {
            return;
        }
        point.getData().remove();
        DataStorage.save(this);
    }

    /**
     * Replaces the cue carrying {@code updated.getCueID()} with {@code updated} (same id, new time/trigger). If the
     * trigger instance changed, the former trigger is removed so the replacement does not inherit its state.
     */
    public boolean updatePoint(ShowCuePoint updated) {
        for (int i = 0; i < cuePoints.size(); i++) {
            ShowCuePoint old = cuePoints.get(i);
            if (!old.getCueID().equals(updated.getCueID())) {
                continue;
            }
            cuePoints.set(i, updated);
            // Identity check: reusing the same trigger instance keeps it alive.
            if (old.getData() != updated.getData()) {
                old.getData().remove();
            }
            sort();
            DataStorage.save(this);
            return true;
        }
        return false;
    }

    /**
     * Moves every cue at or after {@code from} by {@code offset} ms; a time below 0 is clamped to 0,
     * as in addCue.
     *
     * @return the number of cues shifted.
     */
    public int shift(long from, long offset) {
        int moved = 0;
        for (int i = 0; i < cuePoints.size(); i++) {
            ShowCuePoint cue = cuePoints.get(i);
            if (cue.getTime() >= from) {
                cuePoints.set(i, cue.withTime(Math.max(0, cue.getTime() + offset)));
                moved++;
            }
        }
        if (moved > 0) {
            // Moved cues can overtake unmoved ones. For example, from=1000 and offset=-600 turn
            // 1200 into 600, ahead of a cue at 800.
            sort();
            DataStorage.save(this);
        }
        return moved;
    }

    /**
     * The show's timeline length (the last cue's time), 0 if empty.
     */
    public long getDuration() {
        return cuePoints.isEmpty() ? 0L : cuePoints.getLast().getTime();
    }

    public void start() {
        start(0L, false);
    }

    /** Starts from {@code from} ms, optionally looping. {@code false} if a {@link ShowStartEvent} listener vetoed. */
    public boolean start(long from, boolean loop) {
        ShowStartEvent event = new ShowStartEvent(this, Math.max(0, from), loop);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }

        // Ends any previous run first, posting its CANCELLED end and releasing its elements.
        stop();
        this.loop = loop;
        runId++;
        // Snapshot: editing cuePoints mid-run cannot shift nextIndex.
        this.running = List.copyOf(cuePoints);
        // For example, cues at 0, 500 and 1200 with from=600 give index 2, so the earlier cues are
        // skipped.
        this.nextIndex = firstIndexAt(running, event.getFrom());
        this.pausedAt = -1L;
        // Wall-clock anchor: the tick reads where the timeline is, not how many ticks have fired, so lag self-corrects.
        this.anchorNanos = System.nanoTime() - (event.getFrom() * 1_000_000L);
        // A zero-delay repeating 1-tick task: fires anything already due, then waits for the next due cue.
        this.task = Bukkit.getScheduler().runTaskTimer(ShowControlPlugin.getInstance(), this::tick, 0L, 1L);
        return true;
    }

    /** Suspends the run at its current timeline position; resume with {@link #resume()}. */
    public boolean pause() {
        if (task == null) {
            return false;
        }
        // Read before the task is cleared; getCurrentTime returns 0 once task is null.
        pausedAt = getCurrentTime();
        task.cancel();
        task = null;
        Bukkit.getPluginManager().callEvent(new ShowPauseEvent(this, pausedAt));
        return true;
    }

    /** Resumes a paused show from the timeline position it was paused at. */
    public boolean resume() {
        // Only a paused run has pausedAt of 0 or more; stopped runs return false.
        if (pausedAt < 0) {
            return false;
        }
        // Re-anchor so wall-clock elapsed continues from the frozen position: now minus elapsed-while-running.
        anchorNanos = System.nanoTime() - (pausedAt * 1_000_000L);
        long at = pausedAt;
        // Cleared before scheduling so getCurrentTime reads the wall clock again instead of the
        // frozen value.
        pausedAt = -1L;
        this.task = Bukkit.getScheduler().runTaskTimer(ShowControlPlugin.getInstance(), this::tick, 0L, 1L);
        Bukkit.getPluginManager().callEvent(new ShowResumeEvent(this, at));
        return true;
    }

    /**
     * Deletes this show's elements; delegates to {@link ShowElements#release(Object)}. This does not cancel a running show.
     */
    public void releaseElements() {
        ShowElements.release(this);
    }

    /**
     * Alias for {@link #stop()}.
     */
    public void cancel() {
        stop();
    }

    /**
     * Halts a running or paused show, releasing its spawned elements and posting an end.
     *
     * @return whether a run or paused run was released; {@code false} means nothing was active and nothing fired.
     */
    public boolean stop() {
        // Computed before stopTask clears task and pausedAt.
        boolean active = isRunning() || isPaused();
        stopTask();
        if (active) {
            ShowElements.release(this);
            Bukkit.getPluginManager().callEvent(new ShowEndEvent(this, ShowEndEvent.Reason.CANCELLED));
        }
        return active;
    }

    private void stopTask() {
        if (task != null) {
            task.cancel();
        }
        task = null;
        pausedAt = -1L;
        running = List.of();
        // Makes any tick loop in progress bail after its current fire.
        runId++;
    }

    /**
     * Whether a real run is active (not merely loaded).
     */
    public boolean isRunning() {
        return task != null;
    }

    /**
     * Whether the run is paused (loaded, timeline frozen at {@link #getCurrentTime()}).
     */
    public boolean isPaused() {
        return pausedAt >= 0;
    }

    /**
     * The elapsed timeline position: the frozen pause position while paused, 0 if not running, else the wall-clock
     * elapsed.
     */
    public long getCurrentTime() {
        if (pausedAt >= 0) {
            return pausedAt;
        }
        if (task == null) {
            return 0L;
        }
        return (System.nanoTime() - anchorNanos) / 1_000_000L;
    }

    private void tick() {
        int id = runId;
        long now = getCurrentTime();

        // Fire everything now due. A trigger that stops this show bumps runId; bail before touching state further.
        while (nextIndex < running.size() && running.get(nextIndex).getTime() <= now) {
            fire(running.get(nextIndex++));
            if (id != runId) {
                return;
            }
        }

        if (nextIndex < running.size()) {
            return;
        }

        if (loop) {
            // The period runs to just after the last cue, at least MIN_LOOP_LENGTH; then the timeline restarts at 0.
            long length = Math.max(MIN_LOOP_LENGTH, running.isEmpty() ? 0 : running.getLast().getTime() + 50);
            if (now >= length) {
                nextIndex = 0;
                // Anchors at now rather than at length, so any overshoot past length is dropped.
                // No event is posted per iteration.
                anchorNanos = System.nanoTime();
            }
            return;
        }

        // Task is cleared first, so end listeners see isRunning false.
        stopTask();
        ShowElements.release(this);
        Bukkit.getPluginManager().callEvent(new ShowEndEvent(this, ShowEndEvent.Reason.FINISHED));
    }

    private void fire(ShowCuePoint cue) {
        CueTriggerEvent event = new CueTriggerEvent(this, cue);
        Bukkit.getPluginManager().callEvent(event);
        // A vetoed cue still counts as passed; nextIndex has already moved on.
        if (event.isCancelled()) {
            return;
        }
        try {
            // ShowContext lets trigger code find the show that fired it.
            ShowContext.run(this, () -> cue.getData().trigger());
        } catch (Exception ex) {
            // Isolate a bad cue: log it and keep the loop alive rather than letting one fault kill the show or the tick.
            ShowControlPlugin.getInstance().getLogger().log(Level.WARNING,
                "Cue " + cue.getData().toCommandString() + " of show " + name + " failed: " + ex.getMessage(), ex);
        }
    }

    private static int firstIndexAt(List<ShowCuePoint> cues, long from) {
        for (int i = 0; i < cues.size(); i++) {
            if (cues.get(i).getTime() >= from) {
                return i;
            }
        }
        // When every cue lies before from, the run ends or loops on its first tick.
        return cues.size();
    }

    /**
     * Copies this show under a new name, rebuilding each trigger from its command string.
     *
     * @throws Exception if any trigger's command fails to parse.
     */
    public Show copy(@NotNull String newName, @NotNull TriggerFactory factory) throws Exception {
        List<ShowCuePoint> copies = new ArrayList<>();
        for (ShowCuePoint cue : cuePoints) {
            copies.add(new ShowCuePoint(cue.getTime(), factory.create(cue.getData().toCommandString())));
        }
        // Not persisted; the constructor does not call DataStorage.save.
        return new Show(newName, copies);
    }

    @FunctionalInterface
    public interface TriggerFactory {
        Trigger create(String command) throws Exception;
    }
}
