// Stand-in for Bukkit's Entity: something in a world that keeps its state (no physics), for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public abstract class Entity implements CommandSender {
    private final UUID uniqueId;
    private Location location;
    private boolean removed;
    private boolean persistent = true;
    private boolean visibleByDefault = true;
    private int ticksLived;
    private Vector velocity = new Vector();
    private final PersistentDataContainer data = new PersistentDataContainer();

    /** Created by World.spawn (or the host, for its player); not added to the world yet. */
    protected Entity(Location location, UUID uniqueId) {
        this.location = location.clone();
        this.uniqueId = uniqueId;
    }

    protected Entity(Location location) {
        this(location, UUID.randomUUID());
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A copy of where the entity is. */
    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location target) {
        if (removed) return false;
        World from = getWorld();
        Location to = target.clone();
        if (to.getWorld() == null) to.setWorld(from);
        location = to;
        if (to.getWorld() != from) to.getWorld().addEntity(this);
        return true;
    }

    public CompletableFuture<Boolean> teleportAsync(Location target) {
        return CompletableFuture.completedFuture(teleport(target));
    }

    public void remove() {
        removed = true;
    }

    public boolean isValid() {
        return !removed;
    }

    public boolean isDead() {
        return removed;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    public void setVisibleByDefault(boolean visible) {
        this.visibleByDefault = visible;
    }

    public int getTicksLived() {
        return ticksLived;
    }

    /**
     * Takes any value here, zero and negatives included. Bukkit rejects a value below 1 with
     * IllegalArgumentException.
     */
    public void setTicksLived(int ticks) {
        this.ticksLived = ticks;
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }

    /** For the world-state listing: what sets this entity apart (its block, item, text…). */
    public String standInDescription() {
        return "";
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + uniqueId + "}";
    }
}
