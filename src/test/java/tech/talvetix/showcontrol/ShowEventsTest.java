/*
 * Checks the plugin's public events with one listener registered before each test. The listener
 * records start, pause, resume and end events in firing order. It cancels starts while vetoStart
 * is set and cancels any cue whose command string ends in "B". Tests read the most recent event of
 * an expected type through last() and check its fields: start offset, loop flag, pause and resume
 * times, and end reason.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tech.talvetix.showcontrol.api.events.CueTriggerEvent;
import tech.talvetix.showcontrol.api.events.ShowEndEvent;
import tech.talvetix.showcontrol.api.events.ShowPauseEvent;
import tech.talvetix.showcontrol.api.events.ShowResumeEvent;
import tech.talvetix.showcontrol.api.events.ShowStartEvent;

class ShowEventsTest extends PluginTest {

    /**
     * Filled in firing order, so the last element is the latest event.
     */
    private final List<Event> events = new ArrayList<>();
    /**
     * Flipped by each test to make the next ShowStartEvent cancelled.
     */
    private boolean vetoStart;

    @BeforeEach
    void listen() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onStart(ShowStartEvent e) {
                e.setCancelled(vetoStart);
                events.add(e);
            }

            @EventHandler
            public void onCue(CueTriggerEvent e) {
                // Cancels only "message all B", so that cue is skipped while A and C are still
                // sent.
                e.setCancelled(e.getCue().getData().toCommandString().endsWith("B"));
            }

            @EventHandler
            public void onPause(ShowPauseEvent e) {
                events.add(e);
            }

            @EventHandler
            public void onResume(ShowResumeEvent e) {
                events.add(e);
            }

            @EventHandler
            public void onEnd(ShowEndEvent e) {
                events.add(e);
            }
        }, plugin);
        console("sc create demo");
    }

    private <T extends Event> T last(Class<T> type) {
        // Fails unless the latest event has the given type, and returns it cast to that type.
        return assertInstanceOf(type, events.getLast());
    }

    @Test
    void aCancelledStartIsRefusedAndLeavesARunningShowAlone() {
        console("sc add demo 5s message all A");
        vetoStart = true;
        assertEquals(List.of("Another plugin prevented the show from starting."), console("sc start demo"));
        assertEquals("Status: stopped", console("sc info demo").get(1));

        vetoStart = false;
        console("sc start demo 1s loop");
        ShowStartEvent start = last(ShowStartEvent.class);
        // "1s loop" arrives as a start offset of 1000 ms with loop set.
        assertEquals(1000, start.getFrom());
        assertTrue(start.isLoop());
        vetoStart = true;
        // A cancelled start of a show that is already running leaves that run going.
        console("sc start demo");
        assertTrue(console("sc info demo").get(1).startsWith("Status: running"));
    }

    @Test
    void cancelledCueIsSkippedAndPauseResumeEndCarryTimesAndReasons() throws InterruptedException {
        console("sc add demo 0s message all A");
        console("sc add demo 50ms message all B");
        console("sc add demo 100ms message all C");
        console("sc start demo");
        runFor(250);
        assertEquals(List.of("A", "C"), steve.messages());
        // All three cues have passed within 250ms, so the run ends with reason FINISHED.
        assertEquals(ShowEndEvent.Reason.FINISHED, last(ShowEndEvent.class).getReason());

        // The 5s cue keeps the show running long enough to be paused after 100ms.
        console("sc add demo 5s message all D");
        console("sc start demo");
        runFor(100);
        console("sc pause demo");
        long pausedAt = last(ShowPauseEvent.class).getTime();
        assertTrue(pausedAt >= 100 && pausedAt < 1000, () -> "paused at " + pausedAt);
        // Wall time spent paused does not advance show time, so resume reports the same position
        // as the pause.
        Thread.sleep(100);
        console("sc resume demo");
        assertEquals(pausedAt, last(ShowResumeEvent.class).getTime());
        console("sc stop demo");
        ShowEndEvent end = last(ShowEndEvent.class);
        // An explicit stop ends the run with reason CANCELLED, and the event carries the show.
        assertEquals(ShowEndEvent.Reason.CANCELLED, end.getReason());
        assertEquals("demo", end.getShow().getName());
    }
}
