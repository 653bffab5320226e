/*
 * Launches falling blocks as fountain particles, tagging each with a plugin key so the event
 * handlers can recognise them. A landing fountain block is cancelled and removed instead of being
 * placed, its item drop is cancelled, and a delayed task removes any block still airborne after
 * MAX_LIFETIME ticks. The spawned set tracks live blocks so clear can remove them all at once. The
 * handlers act only once an instance is registered as a listener.
 */
package tech.talvetix.showcontrol.elements;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityDropItemEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Vector;

import tech.talvetix.showcontrol.ShowControlPlugin;

public final class Fountains implements Listener {
    // Ticks after which a fountain block is removed if it has not landed.
    private static final long MAX_LIFETIME = 200L;
    private static final Set<Entity> spawned = new HashSet<>();
    private static NamespacedKey key;

    /**
     * Created lazily because the key needs the plugin instance.
     */
    private static NamespacedKey key() {
        if (key == null) key = new NamespacedKey(ShowControlPlugin.getInstance(), "fountain");
        return key;
    }

    /**
     * Launches one tagged falling block that never drops, hurts entities or
     * places itself, and is removed after {@link #MAX_LIFETIME} ticks.
     */
    public static void spawn(Location location, BlockData block, Vector velocity) {
        FallingBlock fb = location.getWorld().spawn(location, FallingBlock.class, b -> {
            b.setBlockData(block);
            b.setDropItem(false);
            b.setCancelDrop(true);
            b.setHurtEntities(false);
            b.setPersistent(false);
            b.setVelocity(velocity);
            b.getPersistentDataContainer().set(key(), PersistentDataType.BYTE, (byte) 1);
        });
        // A block removed by clear or on landing still has its timed task pending; that task finds
        // it invalid and only drops it from the set again.
        spawned.add(fb);
        ShowControlPlugin.getInstance().getServer().getScheduler().runTaskLater(
                ShowControlPlugin.getInstance(), () -> {
                    spawned.remove(fb);
                    if (fb.isValid()) fb.remove();
                }, MAX_LIFETIME);
    }

    private static boolean isFountain(Entity entity) {
        return entity instanceof FallingBlock
                && entity.getPersistentDataContainer().has(key(), PersistentDataType.BYTE);
    }

    /**
     * ignoreCancelled skips events another handler already cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void onLand(EntityChangeBlockEvent event) {
        if (!isFountain(event.getEntity())) return;
        event.setCancelled(true); // never turn a fountain block into a placed block
        spawned.remove(event.getEntity());
        event.getEntity().remove();
    }

    @EventHandler(ignoreCancelled = true)
    public void onDrop(EntityDropItemEvent event) {
        // Drops are cancelled here as well as disabled at spawn.
        if (isFountain(event.getEntity())) event.setCancelled(true);
    }

    public static void clear() {
        spawned.forEach(Entity::remove);
        spawned.clear();
    }
}
