// Stand-in for Bukkit's FireworkEffect: an immutable firework explosion description for ShowControl's runs; not Bukkit's code.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FireworkEffect {
    public enum Type {BALL, BALL_LARGE, STAR, BURST, CREEPER}

    private final boolean flicker;
    private final boolean trail;
    private final List<Color> colors;
    private final List<Color> fadeColors;
    private final Type type;

    private FireworkEffect(boolean flicker, boolean trail, List<Color> colors, List<Color> fadeColors, Type type) {
        this.flicker = flicker;
        this.trail = trail;
        this.colors = List.copyOf(colors);
        this.fadeColors = List.copyOf(fadeColors);
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean hasFlicker() {
        return flicker;
    }

    public boolean hasTrail() {
        return trail;
    }

    public List<Color> getColors() {
        return colors;
    }

    public List<Color> getFadeColors() {
        return fadeColors;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FireworkEffect e && flicker == e.flicker && trail == e.trail && type == e.type
                && colors.equals(e.colors) && fadeColors.equals(e.fadeColors);
    }

    @Override
    public int hashCode() {
        return Objects.hash(flicker, trail, colors, fadeColors, type);
    }

    @Override
    public String toString() {
        return "FireworkEffect{type=" + type + ", colors=" + colors + ", fade=" + fadeColors
                + ", trail=" + trail + ", flicker=" + flicker + "}";
    }

    public static final class Builder {
        private boolean flicker;
        private boolean trail;
        private final List<Color> colors = new ArrayList<>();
        private final List<Color> fadeColors = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {
        }

        public Builder with(Type type) {
            // A null type throws NullPointerException here, while Bukkit rejects it with
            // IllegalArgumentException.
            this.type = Objects.requireNonNull(type, "Cannot have null type");
            return this;
        }

        public Builder withFlicker() {
            return flicker(true);
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder withTrail() {
            return trail(true);
        }

        public Builder trail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Builder withColor(Color color) {
            // A null colour throws NullPointerException here, unlike Bukkit, which throws
            // IllegalArgumentException.
            colors.add(Objects.requireNonNull(color, "Cannot have null color"));
            return this;
        }

        public Builder withColor(Color... colors) {
            for (Color color : colors) withColor(color);
            return this;
        }

        public Builder withColor(Iterable<?> colors) {
            add(this.colors, colors);
            return this;
        }

        public Builder withFade(Color color) {
            // As in withColor, a null fade colour gives NullPointerException, not Bukkit's
            // IllegalArgumentException.
            fadeColors.add(Objects.requireNonNull(color, "Cannot have null color"));
            return this;
        }

        public Builder withFade(Color... colors) {
            for (Color color : colors) withFade(color);
            return this;
        }

        public Builder withFade(Iterable<?> colors) {
            add(this.fadeColors, colors);
            return this;
        }

        private static void add(List<Color> to, Iterable<?> colors) {
            for (Object o : colors) {
                if (!(o instanceof Color color)) throw new IllegalArgumentException(o + " is not a Color in " + colors);
                to.add(color);
            }
        }

        public FireworkEffect build() {
            // With no colours this stub throws IllegalStateException, while Bukkit throws
            // IllegalArgumentException for the same case.
            if (colors.isEmpty()) throw new IllegalStateException("Must have at least one color");
            return new FireworkEffect(flicker, trail, colors, fadeColors, type);
        }
    }
}
