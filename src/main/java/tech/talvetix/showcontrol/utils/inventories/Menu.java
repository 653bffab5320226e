/*
 * Base class for chest menus that act as their own inventory holder, which is how MenuListener
 * recognises them. refresh empties the slots and their click actions and calls render again, and
 * open does so before showing the inventory. The listener looks up the action by the clicked slot.
 */
package tech.talvetix.showcontrol.utils.inventories;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A chest menu: subclasses draw their items with {@link #setItem} in {@link #render()}, each with
 * the action its click runs.
 */
public abstract class Menu implements InventoryHolder {
    private final Inventory inventory;
    private final Map<Integer, Consumer<InventoryClickEvent>> actions = new HashMap<>();

    protected Menu(int rows, Component title) {
        // Bukkit requires a multiple of 9 up to 54, so rows runs from 1 to 6.
        this.inventory = Bukkit.createInventory(this, rows * 9, title);
    }

    protected abstract void render();

    protected void setItem(int slot, ItemStack item, @Nullable Consumer<InventoryClickEvent> action) {
        inventory.setItem(slot, item);
        // A null action clears whatever was bound to the slot before, so a redrawn slot doesn't
        // keep an old action.
        if (action == null) {
            actions.remove(slot);
        } else {
            actions.put(slot, action);
        }
    }

    public void open(Player player) {
        refresh();
        player.openInventory(inventory);
    }

    /** Redraws the menu in place, for everyone who has it open. */
    public void refresh() {
        inventory.clear();
        actions.clear();
        render();
    }

    @Override
    public @NotNull Inventory getInventory() {
        return inventory;
    }

    /**
     * Cancels every click in a menu, so that no item can be taken out, and runs the clicked slot's
     * action.
     */
    public static final class MenuListener implements Listener {
        @EventHandler
        public void onClick(InventoryClickEvent event) {
            if (!(event.getInventory().getHolder() instanceof Menu menu)) return;
            event.setCancelled(true);
            // Clicks in the player's own inventory are cancelled too, which stops shift-clicks
            // from moving items into the menu, but they run no action because getSlot counts
            // within the clicked inventory.
            if (event.getClickedInventory() != menu.inventory) return;
            Consumer<InventoryClickEvent> action = menu.actions.get(event.getSlot());
            if (action != null) action.accept(event);
        }
    }
}
