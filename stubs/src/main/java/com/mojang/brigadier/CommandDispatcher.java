// Stand-in for Brigadier's CommandDispatcher: only what ShowControl calls; not the library's code.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Parses input one space-separated step at a time. At each node a literal child matching the next
 * word is taken alone; otherwise the argument children are tried in order, and the first that leads
 * to an executable end of input wins. Children whose requirement fails are invisible.
 */
public class CommandDispatcher<S> {
    private static final DynamicCommandExceptionType ERROR =
            new DynamicCommandExceptionType(text -> new LiteralMessage(String.valueOf(text)));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Parses the input through the tree and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, input, 0, source, Map.of());
        if (match.error() != null) {
            throw match.error();
        }
        if (match.node() == root) {
            throw ERROR.create("Unknown command: " + input);
        }
        StringReader at = new StringReader(input);
        if (match.cursor() < input.length()) {
            at.setCursor(match.cursor() + 1);
            throw ERROR.createWithContext(at, "Incorrect argument for command");
        }
        at.setCursor(input.length());
        Command<S> command = match.node().getCommand();
        if (command == null) {
            // Reaching a node without a command throws "Incomplete command" in this stub, while
            // Brigadier's execute reports that case as an unknown command.
            throw ERROR.createWithContext(at, "Incomplete command");
        }
        return command.run(new CommandContext<>(source, input, match.arguments(), command));
    }

    /** Suggestions for the word being typed at the end of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // This stub parses the raw input itself, while Brigadier's getCompletionSuggestions takes
        // the ParseResults produced by parse().
        List<Suggestions> found = new ArrayList<>();
        suggest(root, input, 0, source, Map.of(), found);
        return CompletableFuture.completedFuture(Suggestions.merge(input, found));
    }

    /** Where parsing stopped: the node reached, the cursor after its text, the arguments, or an error. */
    private record Match<S>(CommandNode<S> node, int cursor, Map<String, Object> arguments,
            CommandSyntaxException error) {
        boolean executable(String input) {
            return error == null && cursor == input.length() && node.getCommand() != null;
        }
    }

    private Match<S> parse(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments) {
        Match<S> here = new Match<>(node, cursor, arguments, null);
        // Below the root, the node's text is followed by one space before the next step.
        int start = node == root ? cursor : cursor + 1;
        if (start >= input.length()) {
            return here;
        }
        String word = wordAt(input, start);
        // Redirects and forks are never followed in this stub's parse, unlike Brigadier, which
        // follows a node's redirect.
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)
                    && child.canUse(source)) {
                return parse(child, input, start + word.length(), source, arguments);
            }
        }
        Match<S> parsed = null;
        Match<S> failed = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) {
                continue;
            }
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader, source);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw ERROR.createWithContext(reader, "Expected whitespace to end one argument, but found trailing data");
                }
                Map<String, Object> next = new HashMap<>(arguments);
                next.put(argument.getName(), value);
                Match<S> result = parse(child, input, reader.getCursor(), source, next);
                if (result.executable(input)) {
                    return result;
                }
                if (parsed == null) {
                    parsed = result;
                }
            } catch (CommandSyntaxException e) {
                if (failed == null) {
                    failed = new Match<>(node, cursor, arguments, e);
                }
            }
        }
        return parsed != null ? parsed : failed != null ? failed : here;
    }

    private void suggest(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments,
            List<Suggestions> found) {
        int start = node == root ? cursor : cursor + 1;
        if (start > input.length()) {
            return; // no space after this node's text yet: the text itself is still being typed
        }
        String word = wordAt(input, start);
        boolean lastWord = start + word.length() == input.length();
        if (!lastWord) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode<S> literal && literal.getLiteral().equals(word)
                        && child.canUse(source)) {
                    suggest(child, input, start + word.length(), source, arguments, found);
                    return;
                }
            }
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments, null);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            boolean atCursor = lastWord;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                StringReader reader = new StringReader(input);
                reader.setCursor(start);
                try {
                    Object value = argument.getType().parse(reader, source);
                    if (reader.canRead() && reader.peek() == ' ') {
                        Map<String, Object> next = new HashMap<>(arguments);
                        next.put(argument.getName(), value);
                        suggest(child, input, reader.getCursor(), source, next, found);
                        continue;
                    }
                    // An argument that spans spaces (a greedy string) and reaches the end is completed too.
                    atCursor |= !reader.canRead();
                } catch (CommandSyntaxException e) {
                    // A last word that doesn't parse yet still gets this argument's suggestions.
                }
            }
            if (atCursor) {
                try {
                    found.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join());
                } catch (CommandSyntaxException e) {
                    // No suggestions from this child.
                }
            }
        }
    }

    private static String wordAt(String input, int start) {
        int end = input.indexOf(' ', start);
        return input.substring(start, end < 0 ? input.length() : end);
    }
}
