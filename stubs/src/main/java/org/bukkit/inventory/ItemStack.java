// Stand-in for Bukkit's ItemStack: a material, an amount and item meta, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = Objects.requireNonNull(type, "type");
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = Objects.requireNonNull(type, "type");
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isEmpty() {
        return type.isAir() || amount <= 0;
    }

    /** A copy of the meta (a new one if none was set); null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        if (meta != null) return meta.clone();
        return type == Material.FIREWORK_ROCKET ? new FireworkMeta() : new ItemMeta();
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** Keeps a copy of the meta; false for air. */
    public boolean setItemMeta(ItemMeta meta) {
        if (type.isAir()) return false;
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    /** Same type and meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        if (other == null) return false;
        if (other == this) return true;
        return type == other.type && Objects.equals(effectiveMeta(), other.effectiveMeta());
    }

    private ItemMeta effectiveMeta() {
        return hasItemMeta() ? meta : null;
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack s && s.amount == amount && isSimilar(s);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, effectiveMeta());
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
