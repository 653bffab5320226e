/*
 * Checks the help text and that shows, named points, groups and schedules stored in the data
 * folder are read back after restart() loads the plug-in again on that folder. Everything is set
 * up through console commands, then checked through the same commands' list and info output.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends PluginTest {

    @Test
    void helpListsTheCommandsUnderTheAlias() {
        List<String> help = console("sc help");
        assertEquals("--- ShowControl ---", help.getFirst());
        assertTrue(help.contains("/sc create <name> - Create a new show"), help::toString);
        assertTrue(help.contains("/sc schedule add|remove|list - Start shows at fixed times"), help::toString);
    }

    @Test
    void showsPointsGroupsAndSchedulesSurviveARestart() {
        console("sc create demo");
        console("sc add demo 1s message all <gold>Hi");
        console("sc point set stage world 10 64 -5");
        console("sc add demo 2s laser l1 @stage");
        console("sc group create beams laser l1");
        // The schedule "20 30 weekends" is listed back as "#1 20:30 sat,sun".
        console("sc schedule add demo 20 30 weekends");

        restart();

        List<String> info = console("sc info demo");
        assertTrue(info.contains("Cues: 2 (laser 1, message 1)"), info::toString);
        assertTrue(info.stream().anyMatch(line -> line.contains("#1 20:30 sat,sun")), info::toString);
        // The whole coordinates 10 and -5 come back as 10.50 and -4.50, the block centre on x and
        // z.
        assertTrue(console("sc point list").contains("@stage world 10.50 64.00 -4.50"));
        assertTrue(console("sc group list").contains("beams (laser): l1"));
    }
}
