/*
 * Checks recording mode, where the player's hotbar is swapped for tools: the clock starts and
 * pauses the timer and the show, paper templates add a cue at the current time, the arrow removes
 * the last recorded cue and the barrier ends the recording. status() reads the second line of "sc
 * info demo". use() uses the item in a hotbar slot and returns what the player was sent. The
 * second test checks that quit, death and disable give the saved inventory back.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.points.ShowCuePoint;

class RecorderTest extends PluginTest {

    private Material slot(int slot) {
        ItemStack item = steve.getInventory().getItem(slot);
        return item == null ? null : item.getType();
    }

    private String status() {
        return console("sc info demo").get(1);
    }

    private List<String> use(int slot) {
        steve.clearMessages();
        server.use(slot);
        return steve.messages();
    }

    @Test
    void hotbarToolsTimeRecordUndoAndStop() throws InterruptedException {
        console("sc create demo");
        console("sc add demo 5s message all Later");
        steve.getInventory().setItem(4, new ItemStack(Material.DIAMOND));
        assertEquals("You are not recording, use /sc record start <show>.",
                player("sc record add message all Hi").getFirst());

        // Starting fills slots 0, 7 and 8 with the clock, arrow and barrier, and the diamond in
        // slot 4 is held until recording ends.
        assertTrue(player("sc record start demo").getFirst().startsWith("Recording demo."));
        assertEquals(Material.CLOCK, slot(0));
        assertEquals(Material.ARROW, slot(7));
        assertEquals(Material.BARRIER, slot(8));
        assertNull(slot(4));
        // The tools can't be moved (raw slot 32 is hotbar slot 0 under the crafting grid) or dropped.
        assertTrue(server.click(32, ClickType.LEFT).isCancelled());
        PlayerDropItemEvent drop = new PlayerDropItemEvent(steve);
        server.getPluginManager().callEvent(drop);
        assertTrue(drop.isCancelled());
        // Each template goes into the next free slot, here slot 1; an invalid one adds nothing.
        assertEquals(List.of("Template message all Hi added to your hotbar."), player("sc record add message all Hi"));
        assertEquals(Material.PAPER, slot(1));
        assertEquals(List.of("Couldn't create the trigger: Unknown trigger 'nope'."), player("sc record add nope"));
        assertNull(slot(2));
        assertEquals(List.of("Start the timer first (right-click the clock)."), use(1));

        // The clock starts the timer and the show; a pause freezes both.
        use(0);
        assertTrue(status().startsWith("Status: running"), this::status);
        runFor(100);
        use(0);
        assertTrue(status().startsWith("Status: paused"), this::status);
        // The 300ms sleep falls in the pause, without ticks, so it is not counted toward the
        // recorded time.
        Thread.sleep(300);
        use(0);
        assertTrue(status().startsWith("Status: running"), this::status);
        runFor(100);
        // Using the template runs it, so the player gets "Hi", and adds a cue. That makes 2 cues,
        // the recorded one first because the other is at 5s.
        assertEquals(List.of("Hi"), use(1));
        List<ShowCuePoint> cues = SCAPI.getShow("demo").orElseThrow().getCuePoints();
        assertEquals(2, cues.size());
        long at = cues.getFirst().getTime();
        // About 200ms of running time passed, so the cue lands between 200ms and 450ms, although
        // more wall time went by.
        assertTrue(at >= 200 && at < 450, () -> "recorded at " + at);

        // The arrow removes the cue just recorded; a second use finds nothing left to undo.
        assertTrue(use(7).getFirst().startsWith("Removed cue at"));
        assertEquals(1, SCAPI.getShow("demo").orElseThrow().getCuePoints().size());
        assertEquals(List.of("Nothing to undo."), use(7));

        // The undone cue is not counted, the diamond comes back and the show is stopped.
        assertEquals(List.of("Recording stopped, 0 cue(s) recorded."), use(8));
        assertEquals(Material.DIAMOND, slot(4));
        assertNull(slot(0));
        assertFalse(server.click(32, ClickType.LEFT).isCancelled());
        assertEquals("Status: stopped", status());
        assertEquals(List.of("You are not recording."), player("sc record stop"));
    }

    @Test
    void quitDeathAndDisableEndTheRecordingAndGiveTheInventoryBack() {
        console("sc create demo");
        steve.getInventory().setItem(4, new ItemStack(Material.DIAMOND));
        player("sc record start demo");
        // Quitting ends the recording and gives the inventory back.
        server.quit();
        assertEquals(Material.DIAMOND, slot(4));
        assertEquals(List.of("You are not recording."), player("sc record stop"));

        // A second start keeps the real inventory, not the tools, as the one to give back.
        player("sc record start demo");
        player("sc record start demo");
        // Dying drops nothing, since the tools are not dropped, and the real inventory comes back.
        PlayerDeathEvent death = server.death();
        assertTrue(death.getDrops().isEmpty());
        assertEquals(Material.DIAMOND, slot(4));
        assertNull(slot(8));
        assertEquals(List.of("You are not recording."), player("sc record stop"));

        player("sc record start demo");
        // Disabling the plug-in during a recording also gives the inventory back.
        restart();
        assertEquals(Material.DIAMOND, slot(4));
    }
}
