// Stand-in for Bukkit's Firework: a rocket that keeps its meta and explodes when its fuel is out (no flight), for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.inventory.meta.FireworkMeta;

public class Firework extends Entity {
    private FireworkMeta meta = new FireworkMeta();
    private int ticksToDetonate = -1;
    private boolean detonated;

    public Firework(Location location) {
        super(location);
    }

    /** A copy of the rocket's meta. */
    public FireworkMeta getFireworkMeta() {
        return meta.clone();
    }

    public void setFireworkMeta(FireworkMeta meta) {
        this.meta = meta.clone();
    }

    public int getTicksFlown() {
        return getTicksLived();
    }

    /** As vanilla without its randomness: 10 ticks per power level plus 16, unless set. */
    public int getTicksToDetonate() {
        // Vanilla adds two random amounts totalling 0 to 11 ticks after the 10 per level. This
        // always adds 6, so power 2 detonates after exactly 36 ticks.
        return ticksToDetonate >= 0 ? ticksToDetonate : 10 * (1 + meta.getPower()) + 6;
    }

    public void setTicksToDetonate(int ticks) {
        this.ticksToDetonate = ticks;
    }

    /** Explodes now: the world records it and the rocket is gone. */
    public void detonate() {
        if (detonated || !isValid()) return;
        detonated = true;
        getWorld().fireworkExploded(this);
        remove();
    }

    public boolean isDetonated() {
        return detonated;
    }

    @Override
    public String standInDescription() {
        return "power=" + meta.getPower() + " effects=" + meta.getEffects().stream()
                .map(e -> e.getType() + e.getColors().stream().map(c -> String.format("#%06x", c.asRGB()))
                        .collect(Collectors.joining(",", "[", "]")))
                .collect(Collectors.joining(" "));
    }
}
