// Stand-in for Bukkit's InventoryHolder: what owns an inventory, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
