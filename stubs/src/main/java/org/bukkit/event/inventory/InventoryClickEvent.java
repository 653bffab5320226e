// Stand-in for Bukkit's InventoryClickEvent: a player clicked a slot of their open view, for ShowControl's runs; not Bukkit's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarButton;
    private boolean cancelled;

    /** A click on a raw slot of the view (the top inventory first, then the player's). */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this(view, rawSlot, click, -1);
    }

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int hotbarButton) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    /** The top inventory of the view. */
    public Inventory getInventory() {
        return view.getTopInventory();
    }

    /** The inventory of the clicked slot, or null for a click outside. */
    public Inventory getClickedInventory() {
        return view.getInventory(rawSlot);
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getSlot() {
        return view.convertSlot(rawSlot);
    }

    public ClickType getClick() {
        return click;
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    /** The item in the clicked slot, or null. */
    public ItemStack getCurrentItem() {
        return view.getItem(rawSlot);
    }

    public void setCurrentItem(ItemStack item) {
        Inventory inventory = getClickedInventory();
        if (inventory != null) inventory.setItem(getSlot(), item);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
