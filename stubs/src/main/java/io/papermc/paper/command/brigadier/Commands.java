// Stand-in for Paper's Commands registrar: only what ShowControl calls; not the library's code.
package io.papermc.paper.command.brigadier;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.plugin.lifecycle.event.registrar.Registrar;
import org.jetbrains.annotations.Nullable;

public interface Commands extends Registrar {
    static LiteralArgumentBuilder<CommandSourceStack> literal(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> argumentType) {
        return RequiredArgumentBuilder.argument(name, argumentType);
    }

    default Set<String> register(LiteralCommandNode<CommandSourceStack> node) {
        return register(node, null, List.of());
    }

    default Set<String> register(LiteralCommandNode<CommandSourceStack> node, @Nullable String description) {
        return register(node, description, List.of());
    }

    default Set<String> register(LiteralCommandNode<CommandSourceStack> node, Collection<String> aliases) {
        return register(node, null, aliases);
    }

    /** Registers the node under its own name and under each alias; returns the labels registered. */
    Set<String> register(LiteralCommandNode<CommandSourceStack> node, @Nullable String description,
            Collection<String> aliases);
}
