// Stand-in for Bukkit's HumanEntity: a player-like entity with an inventory and an open inventory view, for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    /** What is shown while nothing is open: the 2x2 crafting grid above the player's inventory. */
    private final InventoryView defaultView = new InventoryView(new Inventory(this, 5, Component.text("Crafting")),
            this, Component.text("Crafting"));
    private InventoryView openView;

    protected HumanEntity(Location location, UUID uniqueId) {
        super(location, uniqueId);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Opens the inventory above the player's own (closing what was open). */
    public InventoryView openInventory(Inventory inventory) {
        // Calls no InventoryOpenEvent, so no listener can see or cancel the open, unlike Bukkit.
        openView = new InventoryView(inventory, this, inventory.standInTitle());
        return openView;
    }

    /**
     * Calls no InventoryCloseEvent, which Bukkit's closeInventory does.
     */
    public void closeInventory() {
        openView = null;
    }

    /** The open view; the crafting view while nothing is open. */
    public InventoryView getOpenInventory() {
        return openView != null ? openView : defaultView;
    }

    /** Stand-in only: whether an inventory (not the player's own crafting grid) is open. */
    public boolean hasInventoryOpen() {
        return openView != null;
    }
}
