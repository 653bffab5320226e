// Stand-in for Bukkit's Particle: particle types with the class of data each takes, for ShowControl's runs; not Bukkit's code.
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/**
 * Lists only some particle types, each paired with the class of data it takes. Bukkit's Particle
 * has many more constants.
 */
public enum Particle {
    BLOCK(BlockData.class),
    BUBBLE,
    CAMPFIRE_COSY_SMOKE,
    CLOUD,
    CRIT,
    DRIPPING_WATER,
    DUST(DustOptions.class),
    DUST_COLOR_TRANSITION(DustTransition.class),
    EFFECT(Spell.class),
    ELECTRIC_SPARK,
    ENCHANT,
    END_ROD,
    ENTITY_EFFECT(Color.class),
    EXPLOSION,
    FALLING_DUST(BlockData.class),
    FIREWORK,
    FLAME,
    GLOW,
    HAPPY_VILLAGER,
    HEART,
    INSTANT_EFFECT(Spell.class),
    ITEM(ItemStack.class),
    LARGE_SMOKE,
    LAVA,
    NOTE,
    SCULK_CHARGE(Float.class),
    SHRIEK(Integer.class),
    SMOKE,
    SNOWFLAKE,
    SOUL,
    SOUL_FIRE_FLAME,
    SPLASH,
    TOTEM_OF_UNDYING,
    VIBRATION(Vibration.class),
    WITCH;

    private final Class<?> dataType;

    Particle() {
        this(Void.class);
    }

    Particle(Class<?> dataType) {
        this.dataType = dataType;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            if (color == null) throw new IllegalArgumentException("color");
            this.color = color;
            this.size = size;
        }

        public Color getColor() {
            return color;
        }

        public float getSize() {
            return size;
        }

        @Override
        public String toString() {
            return "DustOptions{" + color + ", size=" + size + "}";
        }
    }

    public static class DustTransition extends DustOptions {
        private final Color toColor;

        public DustTransition(Color fromColor, Color toColor, float size) {
            super(fromColor, size);
            if (toColor == null) throw new IllegalArgumentException("toColor");
            this.toColor = toColor;
        }

        public Color getToColor() {
            return toColor;
        }

        @Override
        public String toString() {
            return "DustTransition{" + getColor() + " -> " + toColor + ", size=" + getSize() + "}";
        }
    }

    public static class Spell {
        private final Color color;
        private final float power;

        public Spell(Color color, float power) {
            if (color == null) throw new IllegalArgumentException("color");
            this.color = color;
            this.power = power;
        }

        public Color getColor() {
            return color;
        }

        public float getPower() {
            return power;
        }

        @Override
        public String toString() {
            return "Spell{" + color + ", power=" + power + "}";
        }
    }
}
