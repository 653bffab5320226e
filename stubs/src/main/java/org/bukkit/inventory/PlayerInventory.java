// Stand-in for Bukkit's PlayerInventory: 41 slots (0-8 hotbar, 9-35 storage, 36-39 armour, 40 off hand), for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    public static final int SIZE = 41;
    public static final int OFF_HAND_SLOT = 40;

    private int heldItemSlot;

    public PlayerInventory(HumanEntity holder) {
        super(holder, SIZE, Component.text("Inventory"));
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldItemSlot = slot;
    }

    /** The item in the held hotbar slot, or air. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        ItemStack item = getItem(OFF_HAND_SLOT);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND_SLOT, item);
    }
}
