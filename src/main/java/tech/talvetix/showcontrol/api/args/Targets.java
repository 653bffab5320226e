/*
 * Parses one selector token into a kind and a value, then resolves it to online players on each
 * resolve call, so joins, leaves and moved named points are reflected. parse checks the token's
 * shape and, for near, that the point exists now and that the radius is a finite number, using
 * ArgReader.parseDouble. resolve and previewLocation look the named point up again in NamedPoints
 * and give an empty list or null if it has since been removed. suggestions builds the completion
 * strings offered for this selector.
 */
package tech.talvetix.showcontrol.api.args;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.data.NamedPoints;

/**
 * Target selector. Named points are re-read at use time rather than baked in.
 *
 * <ul>
 *     <li>{@code all}</li>
 *     <li>{@code world:<world>}</li>
 *     <li>{@code near:<point>:<radius>}</li>
 *     <li>{@code player:<name>}</li>
 *     <li>{@code perm:<permission>}</li>
 * </ul>
 */
public final class Targets {
    private enum Kind {ALL, WORLD, NEAR, PLAYER, PERMISSION}

    private final Kind kind;
    /**
     * A world name, point name, player name or permission, depending on kind; empty for ALL.
     */
    private final String value;
    /**
     * Used only by NEAR and zero for every other kind.
     */
    private final double radius;

    private Targets(Kind kind, String value, double radius) {
        this.kind = kind;
        this.value = value;
        this.radius = radius;
    }

    public static Targets parse(String token) throws InvalidArgumentException {
        // split drops trailing empty strings, so "world:" yields one part and fails the length
        // check, and "world:a:b" yields three and fails too.
        String[] parts = token.split(":");
        return switch (parts[0].toLowerCase(Locale.ROOT)) {
            // Anything after the first part is ignored here, so "all:x" still selects everyone.
            case "all", "*" -> new Targets(Kind.ALL, "", 0);
            case "world" -> {
                if (parts.length != 2)
                    throw new InvalidArgumentException("Use world:<world>");
                yield new Targets(Kind.WORLD, parts[1], 0);
            }
            case "near" -> {
                // Exactly three parts are needed, so a point name that contains a colon cannot be
                // used here.
                if (parts.length != 3)
                    throw new InvalidArgumentException("Use near:<point>:<radius>");
                if (!NamedPoints.exists(parts[1]))
                    throw new InvalidArgumentException("Named point '" + parts[1] + "' does not exist.");
                // The point's existence is checked now, but only its name is stored, so it is
                // looked up again at use time.
                yield new Targets(Kind.NEAR, parts[1], ArgReader.parseDouble(parts[2], "radius"));
            }
            case "player" -> {
                if (parts.length != 2)
                    throw new InvalidArgumentException("Use player:<name>");
                yield new Targets(Kind.PLAYER, parts[1], 0);
            }
            case "perm" -> {
                // "perm:" alone splits to a single part and is rejected.
                if (parts.length < 2)
                    throw new InvalidArgumentException("Use perm:<permission>");
                // Everything after the first colon, so the permission may itself contain colons.
                yield new Targets(Kind.PERMISSION, token.substring(token.indexOf(':') + 1), 0);
            }
            default ->
                    throw new InvalidArgumentException("Unknown target '" + token + "', use all, world:<world>, near:<point>:<radius>, player:<name> or perm:<permission>.");
        };
    }

    /** Resolves the currently matching players. */
    public Collection<? extends Player> resolve() {
        return switch (kind) {
            case ALL -> Bukkit.getOnlinePlayers();
            case WORLD -> {
                World w = Bukkit.getWorld(value);
                // A world that is unknown or unloaded at resolve time selects nobody.
                yield w == null ? List.of() : w.getPlayers();
            }
            case NEAR -> {
                NamedPoints.Point p = NamedPoints.get(value);
                Location center = p == null ? null : p.toLocation();
                // A point removed after parsing selects nobody.
                if (center == null)
                    yield List.of();
                // Squared distances avoid a square root: a radius of 20 gives 400, so a player 12
                // and 16 blocks away on two axes (12²+16²=400) is included; only players in the
                // point's world are checked.
                double squared = radius * radius;
                yield center.getWorld().getPlayers().stream()
                        .filter(candidate -> candidate.getLocation().distanceSquared(center) <= squared)
                        .toList();
            }
            case PLAYER -> {
                // Only an exact name matches, not a prefix.
                Player pl = Bukkit.getPlayerExact(value);
                yield pl == null ? List.of() : List.of(pl);
            }
            // The permission is checked again on every resolve, so changes take effect at once.
            case PERMISSION -> Bukkit.getOnlinePlayers().stream()
                    .filter(candidate -> candidate.hasPermission(value))
                    .toList();
        };
    }

    /** Location to preview within, or null when the selector is not spatial. */
    @Nullable
    public Location previewLocation() {
        // Only NEAR has a spatial centre; every other kind returns null.
        if (kind != Kind.NEAR)
            return null;
        NamedPoints.Point p = NamedPoints.get(value);
        return p == null ? null : p.toLocation();
    }

    public static List<String> suggestions(@Nullable Player player) {
        // The bare "player:" and "perm:" entries are prefixes for the user to finish.
        List<String> out = new ArrayList<>(List.of("all", "player:", "perm:"));
        Bukkit.getWorlds().forEach(w -> out.add("world:" + w.getName()));
        // Each near suggestion starts with a radius of 20, which the user can edit.
        NamedPoints.names().forEach(n -> out.add("near:" + n + ":20"));
        Bukkit.getOnlinePlayers().forEach(p -> out.add("player:" + p.getName()));
        return out;
    }
}
