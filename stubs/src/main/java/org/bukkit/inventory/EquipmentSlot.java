// Stand-in for Bukkit's EquipmentSlot: hands and armour slots, for ShowControl's runs; not Bukkit's code.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD, BODY
}
