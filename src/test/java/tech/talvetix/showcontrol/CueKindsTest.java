/*
 * Runs each kind of cue, added through the console or as the player, and checks what reached the
 * world or the player. It covers text, sound, particle, light, flame and fountain cues, display
 * entities, show control and coordinate shortcuts. Each test builds the show demo with show,
 * starts it, advances time with runFor and then reads the recorded messages, titles, sounds,
 * particles, blocks and entities. Failed additions are checked by their exact reply.
 */
package tech.talvetix.showcontrol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Particle;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.junit.jupiter.api.Test;

class CueKindsTest extends PluginTest {

    private static String plain(net.kyori.adventure.text.Component c) {
        return PlainTextComponentSerializer.plainText().serialize(c);
    }

    /**
     * Creates demo and adds each cue, failing with the full reply when its first line doesn't
     * start with Added.
     */
    private void show(String... cues) {
        console("sc create demo");
        for (String cue : cues) {
            List<String> out = console("sc add demo " + cue);
            assertTrue(out.getFirst().startsWith("Added"), out::toString);
        }
    }

    /**
     * Fails unless the world holds exactly one entity of the type, listing them all.
     */
    private <T extends Entity> T only(Class<T> type) {
        List<T> all = server.world().getEntities().stream().filter(type::isInstance).map(type::cast).toList();
        assertEquals(1, all.size(), all::toString);
        return all.getFirst();
    }

    @Test
    void textCuesReachTheirTargets() throws InterruptedException {
        show("0s actionbar all <gold>Hello bar",
                "0s title player:Steve times:0s,1s,250ms <red>Big || small || sub",
                "0s title all Plain",
                "0s message perm:sc.admin hi <b>there",
                "0s message player:Alex nobody");
        console("sc start demo");
        runFor(50);
        assertEquals("Hello bar", plain(steve.lastActionBar()));
        // Steve gets the perm:sc.admin message with the b tag rendered away, but not the one meant
        // for player:Alex.
        assertEquals(List.of("hi there"), steve.messages());
        Title t = steve.titles().getFirst();
        // Only the first " || " splits title from subtitle, so the subtitle keeps its own " || ".
        assertEquals("Big / small || sub", plain(t.title()) + " / " + plain(t.subtitle()));
        // times:0s,1s,250ms sets fade-in, stay and fade-out in that order.
        assertEquals(List.of(Duration.ZERO, Duration.ofSeconds(1), Duration.ofMillis(250)),
                List.of(t.times().fadeIn(), t.times().stay(), t.times().fadeOut()));
        // A title without a subtitle leaves it empty and stays for 3500 ms by default.
        assertEquals("", plain(steve.titles().get(1).subtitle()));
        assertEquals(Duration.ofMillis(3500), steve.titles().get(1).times().stay());
        // Two values in times: are rejected; all three are needed.
        assertEquals(List.of("Couldn't create the trigger: Use times:<fadeIn>,<stay>,<fadeOut>, e.g. times:0.5s,3s,1s"),
                console("sc add demo 0s title all times:1s,2s Hi"));
    }

    @Test
    void soundParticleLightFlameAndFountainCues() throws InterruptedException {
        show("0s sound world 0 64 0 entity.experience_orb.pickup 2 1.5 master",
                "0s sound all block.note_block.harp 0.5",
                "0s sound world 0 64 0 stop 1 1 music",
                "0s sound all stop",
                "0s particle world 0 70 0 dust 5 offset:1,2,3 speed:0.5 color:#00ff00 size:2 force:true",
                "0s particle world 0 70 0 flame",
                "0s light world 2 64 2 on",
                "0s light world 3 64 3 off",
                "0s flame world 4 64 4 duration:50ms type:soul sound:false",
                "0s fountain world 5 64 5 duration:50ms rate:1 block:blue_stained_glass");
        console("sc start demo");
        runFor(60);
        World w = server.world();
        World.SoundPlay at = w.sounds().stream().filter(s -> s.sound().contains("orb")).findFirst().orElseThrow();
        assertEquals(List.of(0.0, 2f, 1.5f, SoundCategory.MASTER), List.of(at.location().getX(), at.volume(), at.pitch(), at.category()));
        World.SoundPlay heard = steve.sounds().getFirst();
        // A sound cue without a category plays in RECORDS.
        assertEquals(List.of("block.note_block.harp", 0.5f, SoundCategory.RECORDS), List.of(heard.sound(), heard.volume(), heard.category()));
        // stop with music stops MUSIC, and stop without a category stops RECORDS.
        assertEquals(List.of(SoundCategory.MUSIC, SoundCategory.RECORDS), steve.stoppedSounds());

        World.ParticleSpawn dust = w.particles().getFirst();
        // count 5, offset:1,2,3, speed:0.5 as extra and force:true all land on the spawn; color
        // and size become dust options.
        assertEquals(List.of(Particle.DUST, 5, 1.0, 2.0, 3.0, 0.5, true), List.of(dust.particle(), dust.count(),
                dust.offsetX(), dust.offsetY(), dust.offsetZ(), dust.extra(), dust.force()));
        Particle.DustOptions options = (Particle.DustOptions) dust.data();
        assertEquals(List.of(Color.fromRGB(0x00ff00), 2f), List.of(options.getColor(), options.getSize()));
        // A particle cue with no count spawns one.
        assertEquals(1, w.particles().get(1).count());
        assertEquals("minecraft:redstone_lamp[lit=true]", w.getBlockAt(2, 64, 2).getBlockData().getAsString());
        assertEquals("minecraft:redstone_lamp[lit=false]", w.getBlockAt(3, 64, 3).getBlockData().getAsString());
        // 50 ms of a soul flame gives at least 12 particles, and sound:false keeps the fire-charge
        // sound off.
        assertTrue(w.particleCounts().getOrDefault(Particle.SOUL_FIRE_FLAME, 0) >= 12, w.particleCounts()::toString);
        assertFalse(w.soundCounts().containsKey("minecraft:item.firecharge.use"));

        FallingBlock block = (FallingBlock) w.getEntities().stream().filter(e -> e instanceof FallingBlock).findFirst().orElseThrow();
        assertEquals("minecraft:blue_stained_glass", block.getBlockData().getAsString());
        // A fountain block that lands is cancelled and removed, so it doesn't place itself.
        EntityChangeBlockEvent land = new EntityChangeBlockEvent(block, w.getBlockAt(5, 64, 5), block.getBlockData());
        Bukkit.getPluginManager().callEvent(land);
        assertTrue(land.isCancelled());
        assertFalse(block.isValid());

        // An unsupported particle, a block particle without block: and a pitch above 2 are
        // rejected when added.
        assertEquals(List.of("Couldn't create the trigger: Particle vibration is not supported."),
                console("sc add demo 0s particle world 0 0 0 vibration"));
        assertEquals(List.of("Couldn't create the trigger: Particle block needs block:<block>, e.g. block:stone"),
                console("sc add demo 0s particle world 0 0 0 block"));
        assertEquals(List.of("Couldn't create the trigger: Pitch must be between 0.5 and 2."),
                console("sc add demo 0s sound all a.b 1 3"));
    }

    @Test
    void displayCuesSpawnEditMoveAndRemove() throws InterruptedException {
        server.move(3, 70, 4);
        player("sc create demo");
        // here expands to the player's world and position, 3 70 4, in the stored cue.
        assertEquals(List.of("Added display b block world 3 70 4 stone at 0s to demo."),
                player("sc add demo 0s display b block here stone"));
        show("0s display i item world 0 64 0 diamond", "0s display t text world 0 66 0 <gold>Hello", "5s message all end");
        console("sc start demo");
        runFor(50);
        BlockDisplay b = only(BlockDisplay.class);
        assertEquals("minecraft:stone", b.getBlock().getAsString());
        // The block display is translated half a block back on x, which centres the
        // corner-anchored block model on the spawn point.
        assertEquals(-0.5f, b.getTransformation().getTranslation().x);
        assertEquals("DIAMOND", only(ItemDisplay.class).getItemStack().getType().name());
        assertEquals("Hello", plain(only(TextDisplay.class).text()));
        assertEquals(Display.Billboard.CENTER, only(TextDisplay.class).getBillboard());

        // These cues are added to demo alongside the first three and the show is started again;
        // afterwards there must still be exactly one block display and one text display.
        show("50ms display b move world 0 64 0 5t", "50ms display b transform 2 90 8t",
                "50ms display t settext Bye", "50ms display i remove", "50ms display t move world 0 60 0 4s");
        console("sc start demo");
        runFor(100);
        b = only(BlockDisplay.class);
        // move with 5t teleports to 0 64 0 over 5 ticks, and transform sets scale 2 with an 8-tick
        // interpolation.
        assertEquals(List.of(0.0, 64.0, 0.0, 5), List.of(b.getLocation().getX(), b.getLocation().getY(),
                b.getLocation().getZ(), b.getTeleportDuration()));
        assertEquals(2f, b.getTransformation().getScale().x);
        assertEquals(8, b.getInterpolationDuration());
        // The text display started at y 66, so half-way to 60 is the 63 checked below.
        TextDisplay t = only(TextDisplay.class);
        assertEquals("Bye", plain(t.text()));
        // A move of 80 ticks goes in two segments of 40: first to the half-way point.
        assertEquals(List.of(63.0, 40), List.of(t.getLocation().getY(), t.getTeleportDuration()));
        assertEquals(0, server.world().getEntities().stream().filter(e -> e instanceof ItemDisplay).count());
        assertEquals(List.of("Couldn't create the trigger: Scale must be positive."),
                console("sc add demo 0s display b transform 0"));
    }

    @Test
    void showCuesControlAnotherShowButNotItself() throws InterruptedException {
        console("sc create other");
        // A 5s cue keeps other running while each control cue fires.
        console("sc add other 5s message all end");
        // demo loops other at 0, pauses it at 200 ms, resumes it at 400 ms and stops it at 600 ms;
        // the status is read 100 ms after each of these.
        show("0s show loop other", "200ms show pause other", "400ms show resume other", "600ms show stop other",
                "5s message all end");
        // A show may not start or loop itself, but, as the last check shows, it may stop itself;
        // an unknown show name is rejected.
        assertEquals(List.of("A show can't start itself, use /sc start demo loop instead."),
                console("sc add demo 0s show start demo"));
        assertEquals(List.of("A show can't start itself, use /sc start demo loop instead."),
                console("sc add demo 0s show loop demo"));
        assertEquals(List.of("Couldn't create the trigger: Show 'nope' does not exist."), console("sc add demo 0s show start nope"));
        console("sc start demo");
        runFor(100);
        assertTrue(status().matches("Status: running \\S+ \\(loop\\)"), status());
        runFor(200);
        // The pause fired 200 ms into other, so the shown position begins with 2.
        assertTrue(status().startsWith("Status: paused at 2"), status());
        runFor(200);
        assertTrue(status().startsWith("Status: running"), status());
        runFor(200);
        assertEquals("Status: stopped", status());
        assertTrue(console("sc add demo 0s show stop demo").getFirst().startsWith("Added"));
    }

    private String status() {
        // The second line of sc info other is its status line.
        return console("sc info other").get(1);
    }

    @Test
    void hereAndTildeExpandForThePlayerOnly() {
        server.move(10.25, 70, -3);
        console("sc create demo");
        console("sc point set p world 1 2 3");
        // HERE in capitals is expanded too, to world 10.25 70 -3; ~1 ~-1 ~ adds to that position,
        // giving 11.25 69 -3; @p is kept as written.
        assertEquals(List.of("Added light world 10.25 70 -3 on at 0s to demo."), player("sc add demo 0s light HERE on"));
        assertEquals(List.of("Added light world 11.25 69 -3 on at 0s to demo."), player("sc add demo 0s light world ~1 ~-1 ~ on"));
        assertEquals(List.of("Added light @p on at 0s to demo."), player("sc add demo 0s light @p on"));
        // The console has no position, so ~ is refused and here is read as a world name.
        assertEquals(List.of("Couldn't create the trigger: Relative coordinates (~) can only be used by players when adding a cue."),
                console("sc add demo 0s light world ~ ~ ~ on"));
        assertEquals(List.of("Couldn't create the trigger: World 'here' does not exist."), console("sc add demo 0s light here on"));
    }
}
