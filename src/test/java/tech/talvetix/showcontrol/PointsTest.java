/*
 * Checks named points: setting them with absolute or relative coordinates, listing, teleporting
 * and deleting them, and how light cues that name a point with @ use it. The point has to exist
 * when the cue is added. Its position is read when the cue runs. Once the point is deleted, the
 * cue is skipped with a log line. changedBlocks() reports the world's changed blocks as "x y z:
 * block data" strings.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class PointsTest extends PluginTest {

    @Test
    void pointsAreSetListedTeleportedAndDeleted() {
        // The player stands at 3 70 4, which is the base for the relative ~ coordinates set by the
        // player below.
        server.move(3, 70, 4);
        // The name "Stage" is stored lowercased as @stage, at the player's own position.
        assertEquals(List.of("Point @stage created. Use @stage as location in cues."), player("sc point set Stage"));
        assertEquals(List.of("Point @stage moved, every cue using it follows. Use @stage as location in cues."),
                console("sc point set stage world ~1 ~2 10"));
        // From 3 70 4, "~ ~1 ~-1" is listed as 3.00 71.00 3.00 with no half-block shift, while the
        // whole 10 above is listed as 10.50.
        player("sc point set near world ~ ~1 ~-1");
        assertEquals(List.of("--- Points ---", "@near world 3.00 71.00 3.00", "@stage world 1.50 66.00 10.50"),
                console("sc point list"));

        assertEquals(List.of("Only players can do this."), console("sc point tp stage"));
        // Teleporting sends no reply and puts the player exactly at the stored coordinates.
        assertEquals(List.of(), player("sc point tp stage"));
        Location at = steve.getLocation();
        assertEquals(List.of(1.5, 66.0, 10.5), List.of(at.getX(), at.getY(), at.getZ()));
        assertEquals(List.of("That point doesn't exist or its world isn't loaded."), player("sc point tp nope"));

        assertTrue(console("sc point set bad.name world 0 0 0").getFirst().startsWith("Invalid name bad.name"));
        assertTrue(console("sc point set x nether 0 0 0").getFirst().contains("Unknown world"));

        assertEquals(List.of("Point @stage deleted. Cues using it will be skipped."), console("sc point delete stage"));
        assertEquals(List.of("That point doesn't exist."), console("sc point delete stage"));
        console("sc point delete near");
        assertEquals(List.of("There are no named points yet, create one with /sc point set <name>."),
                console("sc point list"));
    }

    @Test
    void aCueFollowsItsPointAndSkipsItOnceDeleted() throws InterruptedException {
        console("sc create demo");
        // A cue can't name a point that doesn't exist yet.
        assertEquals(List.of("Couldn't create the trigger: Named point 'lamp' does not exist. Create it with /sc point set lamp"),
                console("sc add demo 0s light @lamp on"));
        console("sc point set lamp world 2 64 2");
        console("sc add demo 0s light @lamp on");
        // The point is moved after the cue was added, and the lamp lights at the new place, 5 64
        // 5.
        console("sc point set lamp world 5 64 5");
        console("sc start demo");
        runFor(100);
        assertEquals(List.of("5 64 5: minecraft:redstone_lamp[lit=true]"), changedBlocks());

        console("sc point delete lamp");
        // Old log lines are cleared so the check only sees what this run logs.
        server.clearLogs();
        console("sc start demo");
        runFor(100);
        assertTrue(server.logs().stream().anyMatch(l -> l.contains("Light location @lamp is not available.")),
                server.logs()::toString);
        // With the point gone, nothing is placed at its first position either.
        assertEquals(Material.AIR, server.world().getBlockAt(2, 64, 2).getType());
    }

    private List<String> changedBlocks() {
        return server.world().changedBlocks().stream()
                .map(b -> b.getX() + " " + b.getY() + " " + b.getZ() + ": " + b.getBlockData().getAsString()).toList();
    }
}
