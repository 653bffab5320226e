// Stand-in for Bukkit's ItemDisplay: a display entity showing an item, for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {
    private ItemStack item = new ItemStack(Material.AIR);

    public ItemDisplay(Location location) {
        super(location);
    }

    public ItemStack getItemStack() {
        return item.clone();
    }

    public void setItemStack(ItemStack item) {
        this.item = item == null ? new ItemStack(Material.AIR) : item.clone();
    }

    @Override
    public String standInDescription() {
        return "item=" + item.getType().getKey() + " " + super.standInDescription();
    }
}
