// Stand-in for Brigadier's StringArgumentType: only what ShowControl calls; not the library's code.
package com.mojang.brigadier.arguments;

import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

/** A single unquoted word, or with greedyString() all the rest of the input. */
public class StringArgumentType implements ArgumentType<String> {
    /**
     * Only word and greedy forms exist; Brigadier also has a quotable string().
     */
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        if (!greedy) {
            return reader.readUnquotedString();
        }
        String text = reader.getRemaining();
        reader.setCursor(reader.getTotalLength());
        return text;
    }

    @Override
    public Collection<String> getExamples() {
        return greedy ? List.of("word", "words with spaces") : List.of("word", "words_with_underscores");
    }

    @Override
    public String toString() {
        return greedy ? "greedyString()" : "word()";
    }
}
