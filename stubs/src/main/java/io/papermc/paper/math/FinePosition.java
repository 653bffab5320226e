// Stand-in for Paper's FinePosition: only what ShowControl calls; not the library's code.
package io.papermc.paper.math;

import org.bukkit.Location;
import org.bukkit.World;

public interface FinePosition {
    double x();

    double y();

    double z();

    default Location toLocation(World world) {
        return new Location(world, x(), y(), z());
    }
}
