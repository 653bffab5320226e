// Stand-in for Bukkit's Display: a display entity's transformation, interpolation, teleport duration and billboard, for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class Display extends Entity {
    public enum Billboard {FIXED, VERTICAL, HORIZONTAL, CENTER}

    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(),
            new Vector3f(1, 1, 1), new Quaternionf());
    private int teleportDuration;
    private int interpolationDelay;
    private int interpolationDuration;
    private Billboard billboard = Billboard.FIXED;

    protected Display(Location location) {
        super(location);
    }

    /**
     * Returns the very object last passed to setTransformation. Bukkit builds a new Transformation
     * from the entity's data on every call.
     */
    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }

    public int getTeleportDuration() {
        return teleportDuration;
    }

    /** 0 to 59 ticks. */
    public void setTeleportDuration(int duration) {
        if (duration < 0 || duration > 59) throw new IllegalArgumentException("duration must be between 0 and 59 ticks");
        this.teleportDuration = duration;
    }

    public int getInterpolationDelay() {
        return interpolationDelay;
    }

    public void setInterpolationDelay(int ticks) {
        this.interpolationDelay = ticks;
    }

    public int getInterpolationDuration() {
        return interpolationDuration;
    }

    public void setInterpolationDuration(int duration) {
        this.interpolationDuration = duration;
    }

    public Billboard getBillboard() {
        return billboard;
    }

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    @Override
    public String standInDescription() {
        Vector3f scale = transformation.getScale();
        return "billboard=" + billboard + " scale=" + scale.x + "," + scale.y + "," + scale.z;
    }
}
