// Stand-in for Bukkit's BlockData: a block type with its block states, for ShowControl's runs; not Bukkit's code.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    /** Like {@code minecraft:redstone_lamp[lit=true]}, with every state of the block. */
    String getAsString();

    BlockData clone();
}
