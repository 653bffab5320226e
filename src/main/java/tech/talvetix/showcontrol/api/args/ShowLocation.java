package tech.talvetix.showcontrol.api.args;

import org.bukkit.Location;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.data.NamedPoints;

/**
 * A location argument that is either a fixed location or a named point which is
 * resolved lazily against the stored data.
 */
public final class ShowLocation {
    @Nullable
    private final Location fixed;
    @Nullable
    private final String point;

    /**
     * The factories guarantee exactly one of fixed and point is non-null.
     */
    private ShowLocation(@Nullable Location fixed, @Nullable String point) {
        this.fixed = fixed;
        this.point = point;
    }

    public static ShowLocation fixed(@NotNull Location location) {
        // Cloned so later changes to the caller's Location do not move this one.
        return new ShowLocation(location.clone(), null);
    }

    public static ShowLocation point(@NotNull String name) {
        return new ShowLocation(null, name);
    }

    /**
     * Resolves the location now. Fixed locations return a copy; a named point
     * that no longer exists resolves to null.
     */
    @Nullable
    public Location resolve() {
        if (fixed != null)
            return fixed.clone();
        NamedPoints.Point p = NamedPoints.get(point);
        // The point is looked up on every call, so moving or deleting it changes later results.
        return p == null ? null : p.toLocation();
    }

    public boolean isPoint() {
        return point != null;
    }

    @Override
    public String toString() {
        if (point != null)
            return "@" + point;
        // Reached only for fixed locations, so fixed is non-null here.
        return fixed.getWorld().getName() + " " + fixed.getX() + " " + fixed.getY() + " " + fixed.getZ();
    }
}
