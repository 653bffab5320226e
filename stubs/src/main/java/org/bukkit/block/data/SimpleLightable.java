// Stand-in for the server's lightable block data (redstone lamp and the like), for ShowControl's runs; not Bukkit's code.
package org.bukkit.block.data;

import org.bukkit.Material;

public class SimpleLightable extends SimpleBlockData implements Lightable {
    SimpleLightable(Material material) {
        super(material);
    }

    @Override
    public boolean isLit() {
        return Boolean.parseBoolean(states.get("lit"));
    }

    @Override
    public void setLit(boolean lit) {
        states.put("lit", String.valueOf(lit));
    }
}
