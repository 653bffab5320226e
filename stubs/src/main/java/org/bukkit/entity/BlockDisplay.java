// Stand-in for Bukkit's BlockDisplay: a display entity showing a block, for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockDisplay extends Display {
    private BlockData block = Material.AIR.createBlockData();

    public BlockDisplay(Location location) {
        super(location);
    }

    public BlockData getBlock() {
        return block.clone();
    }

    public void setBlock(BlockData block) {
        this.block = block.clone();
    }

    @Override
    public String standInDescription() {
        return "block=" + block.getAsString() + " " + super.standInDescription();
    }
}
