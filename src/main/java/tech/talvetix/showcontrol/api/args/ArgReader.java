/*
 * Reads a command's argument array left to right through a single cursor, pos, which every
 * next-style method advances. All typed readers (numbers, booleans, enums, worlds, locations) go
 * through next, so a missing token always gives the same "Missing ... Usage:" message. rest,
 * restRequired and options consume everything that remains, so they must be the last calls on a
 * reader. Locations are either a named point checked against NamedPoints or a world plus three
 * absolute coordinates, both wrapped in ShowLocation. The static parseDouble is also used by
 * Targets.
 */
package tech.talvetix.showcontrol.api.args;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.data.NamedPoints;

/**
 * Sequential reader for command arguments. Throws {@link InvalidArgumentException}
 * with a usage hint on missing or malformed values.
 */
public class ArgReader {
    private final String[] args;
    private final String usage;
    /**
     * Index of the next unread token; it only moves forward, except for the single step back in
     * nextLocation.
     */
    private int pos = 0;

    public ArgReader(String[] args, String usage) {
        // A null array becomes empty, so hasNext is false and every required read fails with the
        // usage hint.
        this.args = args == null ? new String[0] : args;
        this.usage = usage;
    }

    public boolean hasNext() {
        return pos < args.length;
    }

    public String peek() {
        return hasNext() ? args[pos] : null;
    }

    /**
     * With args {"a"}, the first call returns "a" and sets pos to 1; a second call throws, naming
     * the missing value and quoting the usage string.
     */
    public String next(String name) throws InvalidArgumentException {
        if (!hasNext())
            throw new InvalidArgumentException("Missing " + name + ". Usage: " + usage);
        return args[pos++];
    }

    /** Consumes and joins all remaining arguments (for free-text values). */
    public String rest() {
        // Math.min keeps the range start inside the array; with nothing left the result is an
        // empty string rather than an error, which is why restRequired checks hasNext first.
        String rest = String.join(" ", Arrays.copyOfRange(args, Math.min(pos, args.length), args.length));
        // Marks every token as consumed, so later hasNext calls return false.
        pos = args.length;
        return rest;
    }

    public String restRequired(String name) throws InvalidArgumentException {
        if (!hasNext())
            throw new InvalidArgumentException("Missing " + name + ". Usage: " + usage);
        return rest();
    }

    /**
     * The token is consumed even when parsing fails; parseInt rejects decimals such as "2.5" and
     * values outside int range, and both are reported as an invalid whole number.
     */
    public int nextInt(String name) throws InvalidArgumentException {
        String value = next(name);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            throw new InvalidArgumentException("Invalid " + name + " '" + value + "', expected a whole number.");
        }
    }

    public double nextDouble(String name) throws InvalidArgumentException {
        return parseDouble(next(name), name);
    }

    /**
     * The default applies only when no token remains; a token that is present but malformed still
     * throws.
     */
    public double optDouble(String name, double def) throws InvalidArgumentException {
        return hasNext() ? nextDouble(name) : def;
    }

    public boolean nextBool(String name) throws InvalidArgumentException {
        // Lowercasing with Locale.ROOT keeps matching independent of the server locale; the error
        // message quotes the lowercased form.
        String value = next(name).toLowerCase(Locale.ROOT);
        return switch (value) {
            case "on", "true", "yes", "1" -> true;
            case "off", "false", "no", "0" -> false;
            default ->
                    throw new InvalidArgumentException("Invalid " + name + " '" + value + "', expected on or off.");
        };
    }

    public <E extends Enum<E>> E nextEnum(Class<E> type, String name) throws InvalidArgumentException {
        String value = next(name);
        try {
            // The token is uppercased, so "fade" matches a constant FADE; a constant declared with
            // lowercase letters could never match.
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Unknown " + name + " '" + value + "'.");
        }
    }

    public World nextWorld() throws InvalidArgumentException {
        String value = next("world");
        World w = Bukkit.getWorld(value);
        if (w == null)
            throw new InvalidArgumentException("World '" + value + "' does not exist.");
        return w;
    }

    /**
     * Reads a location as either a named point ({@code @name}) or a world name
     * followed by three coordinates. Relative coordinates are rejected.
     */
    public ShowLocation nextLocation() throws InvalidArgumentException {
        String first = next("location (@point or <world> <x> <y> <z>)");
        if (first.startsWith("@")) {
            String point = first.substring(1);
            if (!NamedPoints.exists(point))
                throw new InvalidArgumentException("Named point '" + point + "' does not exist. Create it with /sc point set " + point);
            return ShowLocation.point(point);
        }
        // Steps back so nextWorld re-reads the first token as the world name; without this the x
        // coordinate would be taken as the world.
        pos--;
        World w = nextWorld();
        double x = nextCoordinate("x");
        double y = nextCoordinate("y");
        double z = nextCoordinate("z");
        return ShowLocation.fixed(new Location(w, x, y, z));
    }

    private double nextCoordinate(String axis) throws InvalidArgumentException {
        String value = next(axis + " coordinate");
        // Tilde and caret forms are rejected before parsing so they get this specific message
        // instead of the generic invalid-number one.
        if (value.startsWith("~") || value.startsWith("^"))
            throw new InvalidArgumentException("Relative coordinates (~) can only be used by players when adding a cue.");
        return parseDouble(value, axis + " coordinate");
    }

    /**
     * Reads the remainder as {@code key:value} (or {@code key=value}) options.
     * Duplicate keys take the last value.
     */
    public Map<String, String> options() {
        Map<String, String> out = new LinkedHashMap<>();
        while (hasNext()) {
            String token = args[pos++];
            int idx = indexOfSeparator(token);
            if (idx < 0) {
                // A token without a separator becomes a key with an empty value, e.g. "loop" gives
                // loop="".
                out.put(token.toLowerCase(Locale.ROOT), "");
                continue;
            }
            // Keys are lowercased and values kept as typed: "Color:Red" gives color="Red", and
            // "a=b:c" splits at '=' and gives a="b:c".
            out.put(token.substring(0, idx).toLowerCase(Locale.ROOT), token.substring(idx + 1));
        }
        return out;
    }

    private static int indexOfSeparator(String token) {
        int colon = token.indexOf(':');
        int eq = token.indexOf('=');
        // Returns the earlier of the two separators, or -1 only when neither is present.
        if (colon < 0)
            return eq;
        if (eq < 0)
            return colon;
        return Math.min(colon, eq);
    }

    public static double parseDouble(String value, String name) throws InvalidArgumentException {
        try {
            double d = Double.parseDouble(value);
            // Double.parseDouble accepts "NaN" and "Infinity"; rethrowing them here gives them the
            // same invalid-number message as other bad input.
            if (!Double.isFinite(d))
                throw new NumberFormatException();
            return d;
        } catch (NumberFormatException ex) {
            throw new InvalidArgumentException("Invalid " + name + " '" + value + "', expected a number.");
        }
    }
}
