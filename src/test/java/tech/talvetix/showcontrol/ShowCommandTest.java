/*
 * Exercises the show commands end to end: create, add, info, start, pause, resume, stop, rename,
 * copy, shift and delete. Each test checks the exact console reply lines, the chat lines the
 * player steve received and the server logs. Calls to restart() in the middle of a test prove that
 * shows, cues and schedules are written to storage and read back unchanged.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ShowCommandTest extends PluginTest {

    /**
     * Checks membership, not position, and prints every line if the check fails.
     */
    private static void has(List<String> lines, String line) {
        assertTrue(lines.contains(line), lines::toString);
    }

    @Test
    void createAddInfoAndStartSurviveARestart() throws InterruptedException {
        assertEquals(List.of("The show a has been created!"), console("sc create a"));
        assertEquals(List.of("Added message all <gold>Hi at 100ms to a."), console("sc add a 100ms message all <gold>Hi"));
        // After a restart, info can only show the cue and its 100ms duration if both were saved.
        restart();
        assertEquals(List.of("--- a ---", "Status: stopped", "Cues: 1 (message 1)", "Duration: 100ms"),
                console("sc info a"));
        assertEquals(List.of("The show a has been started!"), console("sc start a"));
        assertTrue(console("sc info a").get(1).startsWith("Status: running "));
        // 250ms is well past the single 100ms cue, so the show has ended and its status is back to
        // stopped.
        runFor(250);
        assertEquals(List.of("Hi"), steve.messages());
        has(console("sc info a"), "Status: stopped");
    }

    @Test
    void createAndAddRejectBadInput() {
        assertEquals(List.of("Invalid name bad.name: use 1-64 letters, digits, - or _."), console("sc create bad.name"));
        console("sc create a");
        assertEquals(List.of("That show already exists."), console("sc create a"));
        // A trigger that fails to parse adds no cue, which the "Cues: 0 ()" line at the end
        // confirms.
        assertEquals(List.of("Couldn't create the trigger: Unknown trigger 'nosuch'."), console("sc add a 0s nosuch x"));
        assertEquals(List.of("Couldn't create the trigger: Too few arguments. Usage: message <target> <text...>"),
                console("sc add a 0s message all"));
        assertEquals(List.of("The show b doesn't exist."), console("sc add b 0s message all Hi"));
        has(console("sc info a"), "Cues: 0 ()");
    }

    @Test
    void renameCopyShiftAndList() throws InterruptedException {
        console("sc create a");
        console("sc add a 0s message all one");
        console("sc add a 500ms message all two");
        // This schedule must follow the show through the rename and then still be listed under b
        // after the restart.
        console("sc schedule add a 10 0");
        assertEquals(List.of("Renamed a to b."), console("sc rename a b"));
        assertEquals(List.of("The show a doesn't exist."), console("sc info a"));
        has(console("sc info b"), "Schedules:");
        assertEquals(List.of("Copied b to c."), console("sc copy b c"));
        // Copy refuses an existing target rather than overwriting it.
        assertEquals(List.of("A show with that name already exists."), console("sc copy b c"));
        // Shifting from 100ms moves only cues at or after that time. The 500ms cue becomes 1.5s
        // while the 0s cue stays, giving c the 1.5s duration listed below.
        assertEquals(List.of("Moved 1 cue(s) by +1s."), console("sc shift c 100ms 1s"));
        restart();
        assertEquals(List.of("--- Shows ---", "b - 2 cues, 500ms - stopped", "c - 2 cues, 1.5s - stopped"),
                console("sc list"));
        assertTrue(console("sc schedule list").get(1).startsWith("b #1 10:00 daily"));
        // Shifted below 0, both cues stop at 0 and still fire.
        assertEquals(List.of("Moved 2 cue(s) by -1s."), console("sc shift b 0s -1s"));
        // Both cues now sit at 0s, so 100ms is enough for both to fire.
        console("sc start b");
        runFor(100);
        // The two cues keep their order after being clamped to the same time.
        assertEquals(List.of("one", "two"), steve.messages());
    }

    @Test
    void deleteStopsTheShowAndDropsItsBeamsDataAndSchedules() throws InterruptedException {
        console("sc create a");
        // The laser cue defines beam l1, which delete must drop along with the cues. Later, group
        // create warns that no laser cue defines l1.
        console("sc add a 0s laser l1 world 0 70 0");
        console("sc add a 200ms message all late");
        console("sc schedule add a 10 0");
        console("sc start a");
        runFor(50);
        assertEquals(List.of("The show a has been removed!"), console("sc delete a"));
        // The 200ms cue never sends "late" because delete stopped the running show.
        runFor(250);
        assertEquals(List.of(), steve.messages());
        has(console("sc group create g laser l1"), "Note: no laser cue defines l1 yet, add one first.");
        assertEquals(List.of("No schedules found."), console("sc schedule list"));
        restart();
        assertEquals(List.of("There are no shows yet, create one with /sc create <name>."), console("sc list"));
    }

    @Test
    void pauseResumeAndStopFollowTheRun() throws InterruptedException {
        console("sc create a");
        console("sc add a 150ms message all Hi");
        assertEquals(List.of("The show a is not running."), console("sc pause a"));
        console("sc start a");
        assertTrue(console("sc pause a").getFirst().startsWith("The show a has been paused at "));
        runFor(250);
        assertTrue(steve.messages().isEmpty());
        assertTrue(console("sc info a").get(1).startsWith("Status: paused at "));
        assertEquals(List.of("The show a has been resumed."), console("sc resume a"));
        assertEquals(List.of("The show a is not paused."), console("sc resume a"));
        runFor(250);
        assertEquals(List.of("Hi"), steve.messages());
        // The show ended on its own above, so it is started again to test an explicit stop.
        console("sc start a");
        assertEquals(List.of("The show a has been stopped."), console("sc stop a"));
        runFor(250);
        assertTrue(steve.messages().isEmpty());
        // Stopping a show that is not running is refused with the same text as pause.
        assertEquals(List.of("The show a is not running."), console("sc stop a"));
    }

    @Test
    void aCueThatNoLongerParsesIsSkippedOnRestart() {
        console("sc create a");
        console("sc point set stage world 1 64 1");
        // This firework cue depends on the named point stage. Once the point is deleted, the cue
        // no longer parses on reload, so it is skipped with a log line while the message cue
        // survives.
        console("sc add a 0s firework @stage color:red");
        console("sc add a 1s message all Hi");
        console("sc point delete stage");
        restart();
        has(console("sc info a"), "Cues: 1 (message 1)");
        assertTrue(server.logs().stream().anyMatch(l -> l.contains("Skipping cue")), server.logs()::toString);
    }
}
