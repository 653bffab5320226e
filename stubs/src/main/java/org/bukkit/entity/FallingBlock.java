// Stand-in for Bukkit's FallingBlock: a block entity that keeps its settings (it never falls here), for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * Nothing here makes it fall or land. On a server it falls under gravity and places its block when
 * it lands.
 */
public class FallingBlock extends Entity {
    private BlockData blockData = Material.SAND.createBlockData();
    private boolean dropItem = true;
    private boolean cancelDrop;
    private boolean hurtEntities;

    public FallingBlock(Location location) {
        super(location);
    }

    public BlockData getBlockData() {
        return blockData.clone();
    }

    public void setBlockData(BlockData blockData) {
        this.blockData = blockData.clone();
    }

    public boolean getDropItem() {
        return dropItem;
    }

    public void setDropItem(boolean drop) {
        this.dropItem = drop;
    }

    public boolean getCancelDrop() {
        return cancelDrop;
    }

    public void setCancelDrop(boolean cancelDrop) {
        this.cancelDrop = cancelDrop;
    }

    public boolean canHurtEntities() {
        return hurtEntities;
    }

    public void setHurtEntities(boolean hurtEntities) {
        this.hurtEntities = hurtEntities;
    }

    @Override
    public String standInDescription() {
        return "block=" + blockData.getAsString();
    }
}
