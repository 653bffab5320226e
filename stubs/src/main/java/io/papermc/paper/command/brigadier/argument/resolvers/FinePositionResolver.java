// Stand-in for Paper's FinePositionResolver: only what ShowControl calls; not the library's code.
package io.papermc.paper.command.brigadier.argument.resolvers;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.math.FinePosition;

public interface FinePositionResolver {
    /** Relative coordinates are taken from the source's location. */
    FinePosition resolve(CommandSourceStack source) throws CommandSyntaxException;
}
