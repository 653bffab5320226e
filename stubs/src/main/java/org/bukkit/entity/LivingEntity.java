// Stand-in for Bukkit's LivingEntity, for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

/**
 * Has no health, effects or other living state, unlike Bukkit's LivingEntity.
 */
public abstract class LivingEntity extends Entity {
    protected LivingEntity(Location location, UUID uniqueId) {
        super(location, uniqueId);
    }
}
