// Stand-in for Bukkit's Lightable: block data with a lit state, for ShowControl's runs; not Bukkit's code.
package org.bukkit.block.data;

public interface Lightable extends BlockData {
    boolean isLit();

    void setLit(boolean lit);
}
