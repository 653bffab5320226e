/*
 * Checks the preview command, which shows the viewer alone a hidden text label and particles at
 * each block where a cue of the show acts. The labels are TextDisplay entities, so labels() finds
 * them in the world. The preview ends on timeout, on "sc preview stop", on a new preview, when the
 * player quits and when the plug-in is disabled.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Particle;
import org.bukkit.entity.TextDisplay;
import org.junit.jupiter.api.Test;

import standin.Inbox;

class PreviewTest extends PluginTest {

    private List<TextDisplay> labels() {
        return server.world().getEntities().stream()
                .filter(e -> e instanceof TextDisplay).map(e -> (TextDisplay) e).toList();
    }

    @Test
    void labelsAndParticlesForTheViewerAloneUntilTimeoutStopQuitOrDisable() {
        console("sc create demo");
        console("sc add demo 0s message all Hi");
        console("sc add demo 100ms firework world 3 70 3 color:red");
        console("sc add demo 200ms sound world 3.5 70.4 3 block.note_block.pling");
        console("sc add demo 300ms light world 10 64 10 on");

        // The message cue has no location. The firework at 3 70 3 and the sound at 3.5 70.4 3
        // share a block, so 4 cues make 2 locations.
        assertEquals(List.of("Previewing 2 location(s) of demo for 5s. (1 cue(s) without a location)"),
                player("sc preview demo 5"));
        List<TextDisplay> labels = labels();
        assertEquals(2, labels.size());
        assertEquals("100ms firework\n200ms sound", Inbox.plain(labels.getFirst().text()));
        assertEquals("300ms light", Inbox.plain(labels.get(1).text()));
        // Labels are hidden by default and shown to the player alone.
        assertTrue(labels.stream().allMatch(l -> !l.isVisibleByDefault() && steve.canSee(l)));

        server.tick();
        // The dust particles go to the player, not to the world.
        assertTrue(steve.particles().stream().anyMatch(p -> p.particle() == Particle.DUST));
        assertTrue(server.world().particles().isEmpty());

        // After 5 s (100 ticks) the labels and the particles are gone.
        server.tick(100);
        assertTrue(labels().isEmpty());
        int particles = steve.particles().size();
        // 20 more ticks bring no new particles, so the particle task has stopped too.
        server.tick(20);
        assertEquals(particles, steve.particles().size());
        assertEquals(List.of("You have no preview running."), player("sc preview stop"));

        player("sc preview demo");
        assertEquals(2, labels().size());
        // A new preview replaces the running one.
        player("sc preview demo");
        assertEquals(2, labels().size());
        assertEquals(List.of("Preview stopped."), player("sc preview stop"));
        assertTrue(labels().isEmpty());

        player("sc preview demo");
        // Quitting ends the preview; so does disabling the plug-in through restart().
        server.quit();
        assertTrue(labels().isEmpty());
        player("sc preview demo");
        restart();
        assertTrue(labels().isEmpty());
    }

    @Test
    void refusalsAndTheLineLimitOfALabel() {
        console("sc create demo");
        console("sc add demo 0s message all Hi");
        assertEquals(List.of("No cues of this show have a location in your world."), player("sc preview demo"));
        assertEquals(List.of("Only players can do this."), console("sc preview demo"));
        // A duration of 4 is refused, and no labels are made.
        assertFalse(player("sc preview demo 4").getFirst().startsWith("Previewing"));
        assertTrue(labels().isEmpty());

        // One label per block lists at most 6 cues.
        for (int i = 1; i <= 8; i++) console("sc add demo " + i + "s light world 5 64 5 on");
        player("sc preview demo");
        String text = Inbox.plain(labels().getFirst().text());
        assertTrue(text.startsWith("1s light\n2s light") && text.endsWith("6s light\n+2 more"), text);
    }
}
