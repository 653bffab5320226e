// Stand-in for Bukkit's FireworkMeta: a rocket's effects and power, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.bukkit.FireworkEffect;

/**
 * A class created with new here, with a power stored as a field. In Bukkit, FireworkMeta is an
 * interface obtained from an item or the item factory.
 */
public class FireworkMeta extends ItemMeta {
    private List<FireworkEffect> effects = new ArrayList<>();
    private int power;

    public void addEffect(FireworkEffect effect) {
        effects.add(Objects.requireNonNull(effect, "effect"));
    }

    public void addEffects(FireworkEffect... effects) {
        for (FireworkEffect effect : effects) addEffect(effect);
    }

    public void addEffects(Iterable<FireworkEffect> effects) {
        for (FireworkEffect effect : effects) addEffect(effect);
    }

    public List<FireworkEffect> getEffects() {
        return Collections.unmodifiableList(new ArrayList<>(effects));
    }

    public int getEffectsSize() {
        return effects.size();
    }

    public boolean hasEffects() {
        return !effects.isEmpty();
    }

    public void removeEffect(int index) {
        effects.remove(index);
    }

    public void clearEffects() {
        effects.clear();
    }

    public int getPower() {
        return power;
    }

    /** 0 to 255. */
    public void setPower(int power) {
        if (power < 0 || power > 255) throw new IllegalArgumentException("Power must be 0-255: " + power);
        this.power = power;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && effects.isEmpty() && power == 0;
    }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && o instanceof FireworkMeta m && m.effects.equals(effects) && m.power == power;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Objects.hash(effects, power);
    }

    @Override
    public String toString() {
        return "FireworkMeta{effects=" + effects + ", power=" + power + "}";
    }
}
