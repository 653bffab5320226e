/*
 * Checks command cues end to end: setblock is applied with its block state, a cue can start
 * another show through the console, and unknown blocks or states leave the world untouched.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class CommandCueTest extends PluginTest {

    @Test
    void commandCuesSetABlockAndStartAnotherShow() throws InterruptedException {
        console("sc create other");
        console("sc add other 0s message all from other");
        console("sc create main");
        assertEquals(List.of("Added command setblock 1 64 1 stone at 0s to main."),
                console("sc add main 0s command setblock 1 64 1 stone"));
        console("sc add main 50ms command sc start other");
        // The leading slash and the axis state must both come through, since the block data is
        // compared as its full string.
        console("sc add main 50ms command /setblock 2 64 2 minecraft:oak_log[axis=x]");
        console("sc start main");
        runFor(200);
        assertEquals(Material.STONE, server.world().getBlockAt(1, 64, 1).getType());
        assertEquals("minecraft:oak_log[axis=x]", server.world().getBlockAt(2, 64, 2).getBlockData().getAsString());
        // Starting other through the console prints its start message there, and its 0s message
        // reaches Steve.
        assertTrue(server.console().messages().contains("The show other has been started!"));
        assertEquals(List.of("from other"), steve.messages());
    }

    @Test
    void aSetblockWithAnUnknownBlockChangesNothing() throws InterruptedException {
        console("sc create main");
        console("sc add main 0s command setblock 1 64 1 notablock");
        // An unknown block name and an unknown state both leave changedBlocks empty.
        console("sc add main 0s command setblock 2 64 2 stone[bad=state]");
        console("sc start main");
        runFor(100);
        assertEquals(List.of(), server.world().changedBlocks());
    }
}
