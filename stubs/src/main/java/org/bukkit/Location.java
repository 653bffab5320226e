// Stand-in for Bukkit's Location: a mutable position with facing in a world, for ShowControl's runs; not Bukkit's code.
package org.bukkit;

import java.util.Collection;
import java.util.Objects;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private World world;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * This stub only checks that a world is set, whereas Bukkit's isWorldLoaded also requires that
     * world to still be loaded on the server.
     */
    public boolean isWorldLoaded() {
        return world != null;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Block getBlock() {
        return world.getBlockAt(this);
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vec) {
        return add(vec.getX(), vec.getY(), vec.getZ());
    }

    public Location add(Location other) {
        sameWorld(other, "add");
        return add(other.x, other.y, other.z);
    }

    public Location subtract(double x, double y, double z) {
        return add(-x, -y, -z);
    }

    public Location subtract(Vector vec) {
        return add(-vec.getX(), -vec.getY(), -vec.getZ());
    }

    public Location subtract(Location other) {
        sameWorld(other, "subtract");
        return add(-other.x, -other.y, -other.z);
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    public double distance(Location other) {
        return Math.sqrt(distanceSquared(other));
    }

    public double distanceSquared(Location other) {
        // Two locations that both have a null world pass this stub's check and get a distance,
        // whereas Bukkit throws IllegalArgumentException when either world is null.
        sameWorld(other, "measure distance between");
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    private void sameWorld(Location other, String what) {
        if (other == null) throw new IllegalArgumentException("Cannot " + what + " a null location");
        if (other.world != world && (other.world == null || world == null || !other.world.equals(world)))
            throw new IllegalArgumentException("Cannot " + what + " locations of differing worlds");
    }

    /** A copy on the block's corner (the coordinates floored), keeping the facing. */
    public Location toBlockLocation() {
        Location loc = clone();
        loc.x = getBlockX();
        loc.y = getBlockY();
        loc.z = getBlockZ();
        return loc;
    }

    /** A copy in the middle of the block, keeping the facing. */
    public Location toCenterLocation() {
        Location loc = toBlockLocation();
        return loc.add(0.5, 0.5, 0.5);
    }

    /** The players in this world within the box of the given half-size around this location. */
    public Collection<Player> getNearbyPlayers(double radius) {
        return world.getPlayers().stream()
                .filter(p -> {
                    Location l = p.getLocation();
                    return Math.abs(l.x - x) <= radius && Math.abs(l.y - y) <= radius && Math.abs(l.z - z) <= radius;
                })
                .toList();
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location l && Objects.equals(world, l.world)
                && Double.doubleToLongBits(x) == Double.doubleToLongBits(l.x)
                && Double.doubleToLongBits(y) == Double.doubleToLongBits(l.y)
                && Double.doubleToLongBits(z) == Double.doubleToLongBits(l.z)
                && Float.floatToIntBits(yaw) == Float.floatToIntBits(l.yaw)
                && Float.floatToIntBits(pitch) == Float.floatToIntBits(l.pitch);
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return "Location{world=" + (world == null ? null : world.getName()) + ",x=" + x + ",y=" + y + ",z=" + z
                + ",pitch=" + pitch + ",yaw=" + yaw + "}";
    }
}
