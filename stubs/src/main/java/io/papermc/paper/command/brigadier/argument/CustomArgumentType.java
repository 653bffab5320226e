// Stand-in for Paper's CustomArgumentType: only what ShowControl calls; not the library's code.
package io.papermc.paper.command.brigadier.argument;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/** An argument parsed on the server, shown to clients as its native type. */
public interface CustomArgumentType<T, N> extends ArgumentType<T> {
    @Override
    T parse(StringReader reader) throws CommandSyntaxException;

    ArgumentType<N> getNativeType();

    @Override
    default Collection<String> getExamples() {
        return getNativeType().getExamples();
    }

    @Override
    default <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return Suggestions.empty();
    }
}
