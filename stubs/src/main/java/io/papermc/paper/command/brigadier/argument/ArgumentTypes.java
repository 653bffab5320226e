// Stand-in for Paper's ArgumentTypes: only what ShowControl calls; not the library's code.
package io.papermc.paper.command.brigadier.argument;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.papermc.paper.command.brigadier.argument.resolvers.FinePositionResolver;
import io.papermc.paper.math.FinePosition;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public final class ArgumentTypes {
    private static final DynamicCommandExceptionType ERROR =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private ArgumentTypes() {
    }

    /** A loaded world, by name; suggests the names of the loaded worlds. */
    public static ArgumentType<World> world() {
        return new ArgumentType<>() {
            @Override
            public World parse(StringReader reader) throws CommandSyntaxException {
                int start = reader.getCursor();
                while (reader.canRead() && reader.peek() != ' ') {
                    reader.skip();
                }
                String name = reader.getString().substring(start, reader.getCursor());
                // Looks the world up by plain name, while Paper's world argument reads a
                // namespaced key such as minecraft:overworld, so input valid here may fail there
                // and the reverse.
                World world = name.isEmpty() ? null : Bukkit.getWorld(name);
                if (world == null) {
                    reader.setCursor(start);
                    throw ERROR.createWithContext(reader, "Unknown world: '" + name + "'");
                }
                return world;
            }

            @Override
            public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
                    SuggestionsBuilder builder) {
                for (World world : Bukkit.getWorlds()) {
                    if (world.getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                        builder.suggest(world.getName());
                    }
                }
                return builder.buildFuture();
            }

            @Override
            public List<String> getExamples() {
                return List.of("world", "world_nether");
            }
        };
    }

    /**
     * Three coordinates {@code x y z}, each absolute or relative ({@code ~} or {@code ~n}). With
     * centerIntegers, an absolute x or z written without a decimal point is moved to the block centre.
     */
    public static ArgumentType<FinePositionResolver> finePosition(boolean centerIntegers) {
        return new ArgumentType<>() {
            @Override
            public FinePositionResolver parse(StringReader reader) throws CommandSyntaxException {
                Coordinate x = coordinate(reader, centerIntegers);
                separator(reader);
                Coordinate y = coordinate(reader, false);
                separator(reader);
                Coordinate z = coordinate(reader, centerIntegers);
                return source -> {
                    Location origin = source.getLocation();
                    return new Position(x.resolve(origin.getX()), y.resolve(origin.getY()), z.resolve(origin.getZ()));
                };
            }

            @Override
            public List<String> getExamples() {
                return List.of("0 0 0", "~ ~ ~", "~0.5 ~1 ~-5");
            }
        };
    }

    private record Coordinate(boolean relative, double value) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    private record Position(double x, double y, double z) implements FinePosition {
    }

    private static Coordinate coordinate(StringReader reader, boolean center) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() == ' ') {
            throw ERROR.createWithContext(reader, "Expected a coordinate");
        }
        // Rejected here, while Paper's position argument accepts ^ coordinates taken from the
        // executor's facing.
        if (reader.peek() == '^') {
            throw ERROR.createWithContext(reader, "Local coordinates (^) are not supported here");
        }
        boolean relative = reader.peek() == '~';
        if (relative) {
            reader.skip();
            if (!reader.canRead() || reader.peek() == ' ') {
                return new Coordinate(true, 0);
            }
        }
        int start = reader.getCursor();
        double value = reader.readDouble();
        if (!relative && center && reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0) {
            value += 0.5;
        }
        return new Coordinate(relative, value);
    }

    private static void separator(StringReader reader) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ') {
            throw ERROR.createWithContext(reader, "Incomplete (expected 3 coordinates)");
        }
        reader.skip();
    }
}
