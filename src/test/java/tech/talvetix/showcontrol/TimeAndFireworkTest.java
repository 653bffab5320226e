/*
 * Checks how cue times and shift offsets are parsed and printed, in unit form, clock form and
 * ticks, and that bad or negative times are refused without adding a cue. It also checks that a
 * firework cue spawns a rocket whose meta carries the parsed colors, fade, shape, trail and power.
 * A restart in the middle proves that shifted times are saved.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.entity.Firework;
import org.bukkit.inventory.meta.FireworkMeta;
import org.junit.jupiter.api.Test;

class TimeAndFireworkTest extends PluginTest {

    @Test
    void unitAndClockTimesAddAndShift() {
        console("sc create t");
        // 1m30.5s is 90,500 ms and is printed back in the same unit form.
        assertEquals(List.of("Added message all a at 1m30.5s to t."), console("sc add t 1m30.5s message all a"));
        // The clock form 00:01:30.500 is the same 90.5s time.
        assertEquals(List.of("Added message all b at 1m30.5s to t."), console("sc add t 00:01:30.500 message all b"));
        // 1:02:03 reads as hours, minutes and seconds, 3723 s, printed as 1h2m3s.
        assertEquals(List.of("Added message all c at 1h2m3s to t."), console("sc add t 1:02:03 message all c"));
        // 20t is printed as 1s, so 20 ticks make a second here.
        assertEquals(List.of("Added message all d at 1s to t."), console("sc add t 20t message all d"));
        assertEquals(List.of("Added message all e at 500ms to t."), console("sc add t 500ms message all e"));
        // Cues at or after 1m move: a and b at 1m30.5s and c at 1h2m3s, three in all. d at 1s and
        // e at 500ms stay.
        assertEquals(List.of("Moved 3 cue(s) by -1s."), console("sc shift t 1m -1s"));
        restart();
        // The duration follows the latest cue, c, now at 1h2m2s.
        assertTrue(console("sc list").contains("t - 5 cues, 1h2m2s - stopped"));
        // The offset may be a signed clock time. Minus 00:00:01.5 is -1.5s, and only c (at 1h or
        // later) moves, to 1h2m0.5s.
        assertEquals(List.of("Moved 1 cue(s) by -1.5s."), console("sc shift t 1h -00:00:01.5"));
        assertTrue(console("sc info t").contains("Duration: 1h2m0.5s"));
    }

    @Test
    void badTimesAreRejected() {
        console("sc create t");
        // An unknown unit is refused with an example list of valid forms.
        assertEquals(List.of("Invalid time '1.5x'. Use for example 5s, 1m30s, 500ms, 20t or 00:01:30."),
                console("sc add t 1.5x message all a"));
        // shift uses the same parser, so 1m30 without a final unit is refused too.
        assertEquals(List.of("Invalid time '1m30'. Use for example 5s, 1m30s, 500ms, 20t or 00:01:30."),
                console("sc shift t 1m30 1s"));
        assertEquals(List.of("The time can't be negative."), console("sc add t -1s message all a"));
        // Neither refused time added a cue.
        assertTrue(console("sc info t").contains("Cues: 0 ()"));
    }

    @Test
    void fireworkCueLaunchesARocketWithItsEffect() throws InterruptedException {
        console("sc create f");
        assertEquals(List.of("Added firework world 0 70 0 color:red color:blue fade:white shape:star effect:trail "
                        + "power:2 at 0s to f."),
                console("sc add f 0s firework world 0 70 0 color:red color:blue fade:white shape:star effect:trail power:2"));
        console("sc start f");
        runFor(100);
        // The rocket is looked up among all entities of the world, since only one firework cue
        // ran.
        Firework rocket = (Firework) server.world().getEntities().stream()
                .filter(e -> e instanceof Firework).findFirst().orElseThrow();
        // The y coordinate 70 from the cue places the rocket.
        assertEquals(70, rocket.getLocation().getY());
        FireworkMeta meta = rocket.getFireworkMeta();
        assertEquals(2, meta.getPower());
        FireworkEffect effect = meta.getEffects().getFirst();
        assertEquals(FireworkEffect.Type.STAR, effect.getType());
        assertEquals(List.of(Color.RED, Color.BLUE), effect.getColors());
        assertEquals(List.of(Color.WHITE), effect.getFadeColors());
        assertTrue(effect.hasTrail());
        // Flicker was not requested, so it stays off.
        assertFalse(effect.hasFlicker());
    }

    @Test
    void badFireworkOptionsAreRejected() {
        console("sc create f");
        assertEquals(List.of("Couldn't create the trigger: Unknown color 'pink'."),
                console("sc add f 0s firework world 0 70 0 color:pink"));
        // A fade color alone does not meet the rule that a firework needs a color.
        assertEquals(List.of("Couldn't create the trigger: A firework needs at least one color, e.g. color:red."),
                console("sc add f 0s firework world 0 70 0 fade:red"));
        assertEquals(List.of("Couldn't create the trigger: Unknown firework shape 'hexagon'."),
                console("sc add f 0s firework world 0 70 0 color:red shape:hexagon"));
    }
}
