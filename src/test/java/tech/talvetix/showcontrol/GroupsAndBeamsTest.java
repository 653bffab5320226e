/*
 * Checks named laser and spot groups made with console commands, and the beams that laser, spot,
 * group and chase cues start while a show runs on the wall clock. beams() lists every started beam
 * from Laser.startedLasers() as kind plus start and end, rounded to one decimal, so expected
 * states are plain strings. displays() counts the Display entities in the world. These helpers are
 * how the clear command is checked.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.junit.jupiter.api.Test;

import tech.talvetix.showcontrol.libs.guardianbeam.Laser;

class GroupsAndBeamsTest extends PluginTest {

    /** Each started beam as "Kind start -> end". */
    private static List<String> beams() {
        // The order follows Laser.startedLasers(), which is why the tests expect a fixed order.
        return Laser.startedLasers().stream()
                .map(l -> l.getClass().getSimpleName() + " " + xyz(l.getStart()) + " -> " + xyz(l.getEnd())).toList();
    }

    private static String xyz(Location l) {
        // Each coordinate is rounded to one decimal, for example 2.04 becomes Math.round(20.4) /
        // 10.0 = 2.0.
        return Math.round(l.getX() * 10) / 10.0 + " " + Math.round(l.getY() * 10) / 10.0 + " " + Math.round(l.getZ() * 10) / 10.0;
    }

    @Test
    void groupsAreCreatedEditedListedAndDeleted() {
        console("sc create demo");
        console("sc add demo 0s laser l1 world 0 64 0");
        // The name is lowercased, the repeated l1 and the extra space add nothing, so there are 2
        // members, and l2 gets a warning because no laser cue defines it. Later lookups ignore
        // case.
        assertEquals(List.of("Group Beams created with 2 member(s).", "Note: no laser cue defines l2 yet, add one first."),
                console("sc group create Beams laser l1 l2  l1"));
        assertEquals(List.of("The type must be laser or spot."), console("sc group create g beam l1"));
        assertEquals(List.of("l3 added to beams."), console("sc group add beams l3"));
        // Adding a member that is already there fails with the same message as a missing group.
        assertEquals(List.of("That group doesn't exist, or already contains this member."), console("sc group add beams l3"));
        assertEquals(List.of("l2 removed from BEAMS."), console("sc group remove BEAMS l2"));
        assertEquals(List.of("That group doesn't exist, or doesn't contain this member."), console("sc group remove beams l2"));
        console("sc group create spots SPOT s1");
        assertEquals(List.of("--- Groups ---", "beams (laser): l1, l3", "spots (spot): s1"), console("sc group list"));
        assertEquals(List.of("Group spots deleted."), console("sc group delete spots"));
        assertEquals(List.of("That group doesn't exist."), console("sc group delete spots"));
        assertEquals(List.of("Couldn't create the trigger: Group 'spots' does not exist. Create it with /sc group create."),
                console("sc add demo 0s group spots on"));
        assertEquals(List.of("Couldn't create the trigger: Unknown action 'blink', use move, on or off."),
                console("sc add demo 0s group beams blink"));
    }

    @Test
    void beamCuesGoOnMoveAndOff() throws InterruptedException {
        console("sc create demo");
        // A laser cue is listed as GuardianLaser and a spot cue as CrystalLaser. Both are listed
        // starting one block above the given point and ending at it.
        console("sc add demo 0s laser l1 world 0 64 0 1");
        console("sc add demo 0s spot s1 world 8 64 0 1");
        console("sc add demo 150ms laser l1 world 0 80 0 1");
        console("sc add demo 300ms spot s1 off");
        console("sc add demo 5s message all end");
        console("sc start demo");
        // After 50ms only the 0s cues have fired.
        runFor(50);
        assertEquals(List.of("GuardianLaser 0.0 65.0 0.0 -> 0.0 64.0 0.0", "CrystalLaser 8.0 65.0 0.0 -> 8.0 64.0 0.0"), beams());
        // By about 400ms the 150ms cue has moved the laser's end to y 80 and the 300ms cue has
        // turned the spot off.
        runFor(350);
        assertEquals(List.of("GuardianLaser 0.0 65.0 0.0 -> 0.0 80.0 0.0"), beams());
        console("sc add demo 450ms spot s1 on");
        // Starting at 400ms skips every earlier cue, so only the new 450ms spot cue fires.
        console("sc start demo 400ms");
        runFor(100);
        // Restarting released the laser; the spot comes on again with the end it had.
        assertEquals(List.of("CrystalLaser 8.0 65.0 0.0 -> 8.0 64.0 0.0"), beams());
        console("sc stop demo");
        assertEquals(List.of(), beams());
    }

    @Test
    void groupAndChaseCuesActOnEveryMember() throws InterruptedException {
        console("sc create demo");
        console("sc add demo 0s laser l1 world 0 64 0");
        console("sc add demo 0s laser l2 world 4 64 0");
        console("sc group create g laser l1 l2");
        console("sc add demo 50ms group g on");
        console("sc add demo 5s message all end");
        // Starting at 10ms skips the 0s laser cues, so both beams come from the 50ms group cue.
        console("sc start demo 10ms");
        runFor(100);
        assertEquals(List.of("GuardianLaser 0.0 65.0 0.0 -> 0.0 66.0 0.0", "GuardianLaser 4.0 65.0 0.0 -> 4.0 66.0 0.0"), beams());

        console("sc add demo 100ms group g move world 2 80 0 1");
        console("sc add demo 300ms group g off");
        console("sc start demo 10ms");
        // At about 210ms the 100ms move has pointed both ends at 2 80 0. The 300ms off cue has
        // removed them by the next check.
        runFor(200);
        assertEquals(List.of("GuardianLaser 0.0 65.0 0.0 -> 2.0 80.0 0.0", "GuardianLaser 4.0 65.0 0.0 -> 2.0 80.0 0.0"), beams());
        runFor(200);
        assertEquals(List.of(), beams());

        console("sc add demo 450ms chase g circle world 2 80 0 radius:2 period:1s");
        // Starting 10ms before the 450ms chase cue means the chase is already running 20ms later.
        console("sc start demo 440ms");
        runFor(20);
        // Two beams on a circle of radius 2 around the centre are opposite each other.
        List<Laser> lasers = Laser.startedLasers();
        assertEquals(2, lasers.size());
        Location a = lasers.get(0).getEnd(), b = lasers.get(1).getEnd();
        // The ends' midpoint is the centre 2, 0 and they are 4 = 2 × radius apart, so they are
        // opposite each other.
        assertEquals(2, (a.getX() + b.getX()) / 2, 1e-6);
        assertEquals(0, (a.getZ() + b.getZ()) / 2, 1e-6);
        assertEquals(4, a.distance(b), 1e-6);
        assertEquals(List.of("Couldn't create the trigger: Unknown pattern 'zigzag'."), console("sc add demo 0s chase g zigzag world 0 0 0"));

        // A random chase moves l1's end between points all over the disc, not along one line.
        console("sc add demo 500ms chase g random world 2 80 0 radius:2 period:2t");
        console("sc start demo 490ms");
        // widest holds the largest angle, around the centre, between the first sample of l1's end
        // and any later one. For example first 2, 0 and later 0, 2 give cross product 4 and dot
        // product 0, so atan2 gives π/2.
        double widest = 0, x0 = 0, z0 = 0;
        for (int i = 0; i < 8; i++) {
            runFor(100);
            // l1 is told apart from l2 by its start x of 0.
            Location end = Laser.startedLasers().stream().filter(l -> l.getStart().getX() == 0).findFirst().orElseThrow().getEnd();
            double x = end.getX() - 2, z = end.getZ();
            // Every sample stays inside the disc of radius 2.
            assertTrue(Math.hypot(x, z) <= 2 + 1e-6);
            if (i == 0) {
                x0 = x;
                z0 = z;
            }
            widest = Math.max(widest, Math.abs(Math.atan2(x0 * z - z0 * x, x0 * x + z0 * z)));
        }
        assertTrue(widest > 0.5, "direction changed by only " + widest + " rad");
    }

    @Test
    void clearTurnsOffOneShowsOrEveryElement() throws InterruptedException {
        // Each show gets one laser and one display, so clearing one show can be told apart from
        // clearing all.
        for (String show : List.of("a", "b")) {
            console("sc create " + show);
            console("sc add " + show + " 0s laser " + show + "1 world 0 64 0 1");
            console("sc add " + show + " 0s display " + show + "d text world 0 70 0 Hi");
            console("sc add " + show + " 5s message all end");
            console("sc start " + show);
        }
        runFor(50);
        assertEquals(2, beams().size());
        // Only show a's laser and display go; b's laser and display stay.
        assertEquals(List.of("Cleared the lasers, spots and displays of a."), console("sc clear a"));
        assertEquals(List.of("GuardianLaser 0.0 65.0 0.0 -> 0.0 64.0 0.0"), beams());
        assertEquals(1, displays());
        assertEquals(List.of("All lasers and spots are off and all displays are removed."), console("sc clear"));
        assertEquals(List.of(), beams());
        assertEquals(0, displays());
        assertTrue(console("sc clear nope").contains("The show nope doesn't exist."));
    }

    private long displays() {
        return server.world().getEntities().stream().filter(e -> e instanceof Display).count();
    }
}
