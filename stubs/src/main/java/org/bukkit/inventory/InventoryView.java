// Stand-in for Bukkit's InventoryView: what a player has open, a top inventory above their own, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top;
    private final HumanEntity player;
    private final Component title;

    public InventoryView(Inventory top, HumanEntity player, Component title) {
        this.top = top;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return player.getInventory();
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Component title() {
        return title;
    }

    public String getTitle() {
        return standin.Inbox.plain(title);
    }

    public int countSlots() {
        return top.getSize() + 36;
    }

    /** The inventory of a raw slot: the top one below its size, then the player's; null outside. */
    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        return rawSlot < top.getSize() ? top : getBottomInventory();
    }

    /** A raw slot as a slot of its inventory (the player's storage rows first, then the hotbar). */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inventory = getInventory(rawSlot);
        return inventory == null ? null : inventory.getItem(convertSlot(rawSlot));
    }
}
