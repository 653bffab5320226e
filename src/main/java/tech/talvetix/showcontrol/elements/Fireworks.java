/*
 * Turns a Firework option holder, filled in by a firework cue, into a launched rocket entity.
 * spawn builds one FireworkEffect from the holder and applies it, with the power, to the rocket
 * before it enters the world.
 */
package tech.talvetix.showcontrol.elements;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

/**
 * Firework rockets launched by cues.
 */
public final class Fireworks {

    private Fireworks() {
    }

    /** What a firework cue sets: colours, fade colours, shape, trail, flicker and power. */
    public static final class Firework {
        /**
         * Bukkit's effect builder refuses to build without a colour, so at least one colour must
         * be added before spawn.
         */
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fades = new ArrayList<>();
        @Setter
        private FireworkEffect.Type type = FireworkEffect.Type.BALL;
        private boolean trail;
        private boolean flicker;
        @Setter
        private int power = 1;

        public void addColor(Color color) {
            colors.add(color);
        }

        public void addFade(Color color) {
            fades.add(color);
        }

        public void addTrail() {
            trail = true;
        }

        public void addFlicker() {
            flicker = true;
        }
    }

    /** Launches a rocket at the location with the firework's effect and power. */
    public static void spawn(Firework firework, Location location) {
        FireworkEffect effect = FireworkEffect.builder()
                .withColor(firework.colors)
                .withFade(firework.fades)
                .with(firework.type)
                .trail(firework.trail)
                .flicker(firework.flicker)
                .build();
        // Written in full because the nested Firework class shadows the entity type; the callback
        // sets the meta before the rocket is added to the world.
        location.getWorld().spawn(location, org.bukkit.entity.Firework.class, rocket -> {
            FireworkMeta meta = rocket.getFireworkMeta();
            meta.addEffect(effect);
            meta.setPower(firework.power);
            rocket.setFireworkMeta(meta);
        });
    }
}
