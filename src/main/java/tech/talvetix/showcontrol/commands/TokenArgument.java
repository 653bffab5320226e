/*
 * Parses a raw token for Paper's Brigadier commands. parse takes every character from the cursor
 * to the next space or the end, so colons and dots survive, and it returns an empty string if the
 * cursor already sits on a space.
 */
package tech.talvetix.showcontrol.commands;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.papermc.paper.command.brigadier.argument.CustomArgumentType;

/**
 * One token up to the next space, so that show names and times such as {@code 00:01:30} or
 * {@code -1s} pass where Brigadier's word does not.
 */
public final class TokenArgument implements CustomArgumentType<String, String> {
    private static final TokenArgument INSTANCE = new TokenArgument();

    private TokenArgument() {
    }

    public static TokenArgument token() {
        return INSTANCE;
    }

    @Override
    public String parse(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }

    @Override
    public ArgumentType<String> getNativeType() {
        // The client is told the argument is a plain word, a type it can parse and highlight
        // itself.
        return StringArgumentType.word();
    }
}
