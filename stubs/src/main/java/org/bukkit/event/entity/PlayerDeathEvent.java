// Stand-in for Bukkit's PlayerDeathEvent: a player died, with the drops and whether the inventory is kept, for ShowControl's runs; not Bukkit's code.
package org.bukkit.event.entity;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

/**
 * Extends EntityEvent directly, unlike Bukkit, where it extends EntityDeathEvent, so
 * EntityDeathEvent handlers never receive it here.
 */
public class PlayerDeathEvent extends EntityEvent {
    private static final HandlerList HANDLERS = new HandlerList();
    private final List<ItemStack> drops;
    private boolean keepInventory;
    private Component deathMessage;

    public PlayerDeathEvent(Player player, List<ItemStack> drops, Component deathMessage) {
        super(player);
        // Copies the list, while Bukkit keeps the caller's list.
        this.drops = new ArrayList<>(drops);
        this.deathMessage = deathMessage;
    }

    @Override
    public Player getEntity() {
        return (Player) entity;
    }

    public Player getPlayer() {
        return (Player) entity;
    }

    /** The items to drop; listeners may change this list. */
    public List<ItemStack> getDrops() {
        return drops;
    }

    public boolean getKeepInventory() {
        return keepInventory;
    }

    public void setKeepInventory(boolean keepInventory) {
        this.keepInventory = keepInventory;
    }

    public Component deathMessage() {
        return deathMessage;
    }

    public void deathMessage(Component deathMessage) {
        this.deathMessage = deathMessage;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
