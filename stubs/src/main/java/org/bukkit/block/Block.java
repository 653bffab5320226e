// Stand-in for Bukkit's Block: one position of an in-memory world, for ShowControl's runs; not Bukkit's code.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * A class here; Bukkit's Block is an interface.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    /** A copy of this block's data. */
    public BlockData getBlockData() {
        return world.getBlockData(x, y, z);
    }

    public void setType(Material type) {
        setType(type, true);
    }

    public void setType(Material type, boolean applyPhysics) {
        // applyPhysics is ignored and no physics runs, unlike Bukkit, where true updates the
        // neighbouring blocks.
        world.setType(x, y, z, type);
    }

    public void setBlockData(BlockData data) {
        setBlockData(data, true);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        // applyPhysics is ignored here too.
        world.setBlockData(x, y, z, data);
    }

    /** Turns the block into air; true if there was a block (no drops here). */
    public boolean breakNaturally() {
        if (getType().isAir()) return false;
        setType(Material.AIR);
        return true;
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world.equals(world) && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + " " + x + " " + y + " " + z + " " + getBlockData().getAsString() + "}";
    }
}
