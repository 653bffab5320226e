// Stand-in for Bukkit's Inventory: a fixed number of item slots with an optional holder, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        if (size < 0) throw new IllegalArgumentException("Negative size " + size);
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title == null ? Component.empty() : title;
    }

    public int getSize() {
        return items.length;
    }

    /** The item in the slot (the stored one, as a server does), or null when empty. */
    public ItemStack getItem(int index) {
        return items[index];
    }

    /** Keeps a copy of the item; null or air empties the slot. */
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType().isAir() ? null : item.clone();
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public void clear(int index) {
        items[index] = null;
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length)
            throw new IllegalArgumentException("Invalid inventory size (" + contents.length + "); expected "
                    + items.length + " or less");
        for (int i = 0; i < items.length; i++) setItem(i, i < contents.length ? contents[i] : null);
    }

    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(i -> i == null);
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * useSnapshot is ignored, while in Paper false gives a live block holder instead of a
     * snapshot.
     */
    public InventoryHolder getHolder(boolean useSnapshot) {
        return holder;
    }

    /** Stand-in only (not in the real API): the title this inventory was created with, for its views. */
    public Component standInTitle() {
        return title;
    }
}
