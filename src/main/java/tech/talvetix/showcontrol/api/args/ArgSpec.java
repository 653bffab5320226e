/*
 * Describes a command's argument grammar as a list of ArgSpec records and walks it against the
 * tokens typed so far to suggest completions for the last token. The static factories wrap fixed
 * string lists as functions of the possibly null player, so fixed and player-dependent suggestions
 * have one shape. complete calls walk, which advances a token index through the specs: each spec
 * consumes one or more tokens, and the spec covering the last index supplies the suggestions.
 * Branch recurses into the chosen literal's tail or the otherwise tail, while Options and Rest end
 * the walk. Location suggestions come from NamedPoints, world names and the player's block
 * position.
 */
package tech.talvetix.showcontrol.api.args;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.generator.WorldInfo;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.data.NamedPoints;

/**
 * Declarative grammar for command arguments, used for tab completion.
 */
public sealed interface ArgSpec {

    /** A location token: {@code @point} or {@code <world> <x> <y> <z>}. */
    record Loc() implements ArgSpec {
    }

    /** A full-token value, optionally completed from suggestions. */
    record Value(Function<@Nullable Player, Collection<String>> suggestions) implements ArgSpec {
    }

    /**
     * Branch on a literal word. Unknown words continue with the otherwise tail.
     */
    record Branch(Map<String, List<ArgSpec>> literals, List<ArgSpec> otherwise) implements ArgSpec {
    }

    /** Optional {@code key:value} tokens. */
    record Options(Map<String, Function<@Nullable Player, Collection<String>>> keys) implements ArgSpec {
    }

    /** Free-text remainder. */
    record Rest(Function<@Nullable Player, Collection<String>> suggestions) implements ArgSpec {
    }

    static ArgSpec loc() {
        return new Loc();
    }

    static ArgSpec value(String... suggestions) {
        // The varargs are captured in an immutable list once, and the same list is returned for
        // every player.
        List<String> list = List.of(suggestions);
        return new Value(p -> list);
    }

    static ArgSpec value(Function<@Nullable Player, Collection<String>> suggestions) {
        return new Value(suggestions);
    }

    @SafeVarargs
    static ArgSpec options(Map.Entry<String, Function<@Nullable Player, Collection<String>>>... entries) {
        Map<String, Function<@Nullable Player, Collection<String>>> map = new LinkedHashMap<>();
        for (var e : entries)
            map.put(e.getKey(), e.getValue());
        return new Options(map);
    }

    static Map.Entry<String, Function<@Nullable Player, Collection<String>>> opt(String key, String... values) {
        List<String> list = List.of(values);
        return Map.entry(key, p -> list);
    }

    static Map.Entry<String, Function<@Nullable Player, Collection<String>>> opt(String key, Function<@Nullable Player, Collection<String>> values) {
        return Map.entry(key, values);
    }

    static ArgSpec text(String... suggestions) {
        List<String> list = List.of(suggestions);
        return new Rest(p -> list);
    }

    /**
     * Suggestions for the last of the args typed so far.
     */
    static List<String> complete(@Nullable Player player, List<ArgSpec> specs, String[] args) {
        // Without tokens there is nothing being typed to complete.
        if (args.length == 0)
            return List.of();
        var out = walk(player, specs, args, 0);
        // Callers always get a list, never null.
        return out == null ? List.of() : out;
    }

    @Nullable
    private static List<String> walk(@Nullable Player player, List<ArgSpec> specs, String[] args, int start) {
        // last is the index of the token being typed; every token before it is complete.
        int last = args.length - 1;
        int i = start;
        for (ArgSpec spec : specs) {
            // An earlier spec has already consumed past the typed token, e.g. a four-token
            // location, so nothing is suggested.
            if (i > last)
                return List.of();
            switch (spec) {
                case Loc ignored -> {
                    // At the first location token, offer named points, "here" and world names.
                    if (i == last)
                        return locationStart(player);
                    // "@name" and "here" take one token; anything else is a world followed by
                    // three coordinates.
                    if (args[i].startsWith("@") || args[i].equalsIgnoreCase("here")) {
                        i += 1;
                        continue;
                    }
                    // rel is the coordinate being typed: with the world at i=2, last=3 gives x,
                    // last=4 gives y, and last=5 gives z; at last=6 rel is 3, so all four tokens
                    // are done and i moves to 6.
                    int rel = last - (i + 1);
                    if (rel < 3)
                        return coordinate(player, rel);
                    i += 4;
                }
                case Value(var suggestions) -> {
                    if (i == last)
                        return new ArrayList<>(suggestions.apply(player));
                    i += 1;
                }
                case Branch(var literals, var otherwise) -> {
                    if (i == last) {
                        // At the branch word itself, offer the literal keys plus whatever the
                        // otherwise tail would suggest at the same index.
                        var out = new ArrayList<>(literals.keySet());
                        var other = walk(player, otherwise, args, i);
                        if (other != null)
                            out.addAll(other);
                        return out;
                    }
                    // Keys are looked up in lowercase, so they must be stored lowercase to match.
                    // A chosen literal consumes the word, while the otherwise tail re-reads it
                    // from i as its own first token.
                    var chosen = literals.get(args[i].toLowerCase(Locale.ROOT));
                    return chosen != null
                            ? walk(player, chosen, args, i + 1)
                            : walk(player, otherwise, args, i);
                }
                case Options options -> {
                    // Options take all remaining tokens, so only the last token matters, however
                    // many options come before it.
                    return option(player, options, args[last]);
                }
                case Rest(var suggestions) -> {
                    // Free text ends the grammar; the suggestions do not depend on what has been
                    // typed.
                    return new ArrayList<>(suggestions.apply(player));
                }
            }
        }
        // Every spec was consumed before reaching the last token, so extra tokens get no
        // suggestions.
        return List.of();
    }

    private static List<String> option(@Nullable Player player, Options options, String current) {
        // Only ':' is looked for here; without it the token is treated as a partial key and every
        // key is offered with its colon.
        int idx = current.indexOf(':');
        if (idx < 0)
            return options.keys().keySet().stream().map(k -> k + ":").toList();
        String key = current.substring(0, idx).toLowerCase(Locale.ROOT);
        var values = options.keys().get(key);
        // An unknown key gets no value suggestions.
        if (values == null)
            return List.of();
        // Each value is prefixed with its key so the suggestion replaces the whole token, e.g.
        // "color:" becomes "color:red".
        return values.apply(player).stream().map(v -> key + ":" + v).toList();
    }

    private static List<String> locationStart(@Nullable Player player) {
        List<String> out = new ArrayList<>();
        NamedPoints.names().forEach(n -> out.add("@" + n));
        // A null player gets every loaded world instead of "here" and its own world.
        if (player != null) {
            out.add("here");
            out.add(player.getWorld().getName());
        } else {
            Bukkit.getWorlds().stream().map(WorldInfo::getName).forEach(out::add);
        }
        return out;
    }

    private static List<String> coordinate(@Nullable Player player, int axis) {
        if (player == null)
            return List.of();
        var l = player.getLocation();
        double coord = switch (axis) {
            // X and Z point at the block centre and Y at the block floor: block (10, 64, -3) gives
            // 10.5, 64 and -2.5.
            case 0 -> l.getBlockX() + .5;
            case 1 -> l.getBlockY();
            default -> l.getBlockZ() + .5;
        };
        // "~" is always offered first as the relative form.
        return List.of("~", format(coord));
    }

    static String format(double value) {
        // Whole numbers print without ".0", so 64.0 becomes "64"; other values round to two
        // decimals, e.g. 10.456 becomes 10.46.
        if (value == Math.rint(value))
            return String.valueOf((long) value);
        return String.valueOf(Math.round(value * 100.) / 100.);
    }
}
