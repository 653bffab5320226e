/*
 * Drives a show's cue menu the way a player would, through inventory clicks and chat answers, and
 * checks the menu titles and item names that result. Shows are built and inspected with console
 * commands. The menu is opened with a player command. title() and item() read the player's open
 * view. info() reads the cue counts and status back from "sc info demo".
 */
package tech.talvetix.showcontrol;

import static org.bukkit.event.inventory.ClickType.LEFT;
import static org.bukkit.event.inventory.ClickType.RIGHT;
import static org.bukkit.event.inventory.ClickType.SHIFT_RIGHT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.Inbox;

class CueMenuTest extends PluginTest {

    private String title() {
        return steve.getOpenInventory().getTitle();
    }

    /**
     * Returns the plain display name of the item in a slot of the open view, or null for an empty
     * slot, so tests compare names instead of whole stacks.
     */
    private String item(int slot) {
        ItemStack item = steve.getOpenInventory().getItem(slot);
        return item == null ? null : Inbox.plain(item.getItemMeta().displayName());
    }

    private String info() {
        // The console lines are joined through List.toString, so contains matches a substring of
        // any one line.
        return console("sc info demo").toString();
    }

    /** Clicks a slot that asks in chat, answers, and lets the answer run on the next tick. */
    private void answer(int slot, String text) {
        server.click(slot, LEFT);
        // The menu has to close so the player can type the answer in chat.
        assertFalse(steve.hasInventoryOpen());
        // The chat event comes back cancelled, so the answer is not broadcast as a normal message.
        assertTrue(server.chat(text).isCancelled());
        // The edit runs on the next tick, so the menu is only read again after this tick.
        server.tick();
    }

    @Test
    void cueListOpensTheEditorThatEditsDuplicatesAndDeletes() {
        console("sc create demo");
        console("sc add demo 0s message all Hi");
        console("sc add demo 100ms actionbar all Hey");
        player("sc gui demo");
        assertEquals("Show Cue Manager: demo", title());
        assertEquals("0s message", item(0));
        assertEquals("100ms actionbar", item(1));
        // Only two cues exist, so the third slot is empty.
        assertNull(item(2));

        // A click in Steve's own hotbar (raw slot 81) is cancelled and runs nothing.
        assertTrue(server.click(81, LEFT).isCancelled());
        assertEquals("Show Cue Manager: demo", title());

        assertTrue(server.click(0, LEFT).isCancelled());
        assertEquals("Edit cue of demo", title());
        // Clicking slot 10 at 0s leaves the time at 0s; slot 16 then moves it from 0s to 1s.
        server.click(10, LEFT);
        assertEquals("0s message", item(13));
        server.click(16, LEFT);
        assertEquals("1s message", item(13));

        answer(20, "1m30s");
        assertEquals("1m30s message", item(13));
        steve.clearMessages();
        // A time that can't be parsed sends an error and leaves the cue at 1m30s.
        answer(20, "bogus");
        assertTrue(steve.messages().contains("Invalid time 'bogus'"), steve.messages()::toString);
        assertEquals("1m30s message", item(13));

        // The answer replaces the whole trigger, so the counts go from message 1 to title 1.
        answer(21, "title all Big");
        assertEquals("1m30s title", item(13));
        assertTrue(info().contains("Cues: 2 (actionbar 1, title 1)"));

        // Slot 22 copies the edited cue, so title goes from 1 to 2 and the total to 3.
        server.click(22, LEFT);
        assertTrue(info().contains("Cues: 3 (actionbar 1, title 2)"));
        // A plain left click on slot 26 keeps the editor open; only a shift right-click deletes
        // the cue and returns to the list.
        server.click(26, LEFT);
        assertEquals("Edit cue of demo", title());
        server.click(26, SHIFT_RIGHT);
        assertEquals("Show Cue Manager: demo", title());
        assertTrue(info().contains("Cues: 2 (actionbar 1, title 1)"));
    }

    @Test
    void startStopButtonPagesAndShiftRightClickDelete() {
        console("sc create demo");
        // The 47 cues at 1s to 47s fill slots 0 to 44 of page one, which leaves 46s and 47s for
        // page two.
        for (int i = 1; i <= 47; i++) console("sc add demo " + i + "s message all m" + i);
        player("sc gui demo");
        assertEquals("Page 1/2", item(49));
        assertEquals("45s message", item(44));
        // Slot 50 goes to the next page, 48 to the previous one, 53 to the last one and 45 to the
        // first one.
        server.click(50, LEFT);
        assertEquals("Page 2/2", item(49));
        assertEquals("46s message", item(0));
        assertNull(item(2));
        server.click(48, LEFT);
        assertEquals("1s message", item(0));
        server.click(53, LEFT);
        assertEquals("47s message", item(1));
        server.click(45, LEFT);
        assertEquals("Page 1/2", item(49));

        assertEquals("Start show", item(51));
        server.click(51, LEFT);
        assertEquals("Stop show", item(51));
        assertTrue(info().contains("Status: running"), this::info);
        // A paused show still offers Stop, which stops it.
        console("sc pause demo");
        // The pause comes from the console, so slot 45 is clicked to draw the page again before
        // the button is read.
        server.click(45, LEFT);
        assertEquals("Stop show", item(51));
        server.click(51, LEFT);
        assertEquals("Start show", item(51));
        assertTrue(info().contains("Status: stopped"), this::info);

        // Shift right-click deletes a listed cue at once; a right click does nothing.
        server.click(0, RIGHT);
        assertEquals("Show Cue Manager: demo", title());
        server.click(0, SHIFT_RIGHT);
        // Deleting the first cue moves 2s into slot 0 and leaves 46 cues.
        assertEquals("2s message", item(0));
        assertTrue(info().contains("Cues: 46"));
    }

    @Test
    void aPromptDiesWithItsPlayerAndAMissingShowOpensNothing() {
        console("sc create demo");
        console("sc add demo 0s message all Hi");
        player("sc gui demo");
        server.click(0, LEFT);
        // Slot 20 in the editor asks for a new time, as in the first test.
        server.click(20, LEFT);
        server.quit();
        // After the quit the prompt is gone, so the chat is no longer cancelled and the cue keeps
        // its 0s time.
        assertFalse(server.chat("5s").isCancelled());
        server.tick();
        assertTrue(info().contains("Duration: 0s"), this::info);

        assertEquals("The show nope doesn't exist.", player("sc gui nope").getFirst());
        assertFalse(steve.hasInventoryOpen());
    }
}
