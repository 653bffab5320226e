/*
 * Builds the Brigadier tree for the `/showcontrol` command on Paper and routes each branch to a
 * static handler. Each handler reads its arguments from the `CommandContext`, looks up or changes
 * data through `SCAPI`, `NamedPoints`, `BeamGroups`, `Schedules`, `Recorder` or `Preview`, and
 * reports back through `Msg`. Lookup helpers such as `getShow`, `getTime` and `player` send their
 * own error message and return null, so a handler only has to return 0. Suggestion providers all
 * end in `filtered`, a case-insensitive prefix match. The class keeps no state of its own; `build`
 * is its only public entry point.
 */
package tech.talvetix.showcontrol.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.command.brigadier.argument.ArgumentTypes;
import io.papermc.paper.command.brigadier.argument.resolvers.FinePositionResolver;
import io.papermc.paper.math.FinePosition;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.kyori.adventure.text.event.ClickEvent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.impl.ShowTrigger;
import tech.talvetix.showcontrol.data.BeamGroups;
import tech.talvetix.showcontrol.data.NamedPoints;
import tech.talvetix.showcontrol.data.Schedules;
import tech.talvetix.showcontrol.elements.ShowElements;
import tech.talvetix.showcontrol.gui.ShowCueGUI;
import tech.talvetix.showcontrol.preview.Preview;
import tech.talvetix.showcontrol.record.Recorder;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * The {@code /showcontrol} command tree. Every action lives here, with
 * suggestions everywhere: existing shows are suggested, triggers suggest
 * all registered ids and then their own arguments.
 */
public final class ShowCommand {

    /**
     * Checked by the root node's `requires`, so a sender without it can run none of the branches
     * below.
     */
    public static final String PERMISSION = "sc.admin";
    /** Brigadier success. */
    private static final int OK = 1;

    /**
     * Each entry is a usage and its description; `help` prints them in this order and turns the
     * first word of the usage into a click suggestion.
     */
    private static final List<String[]> HELP = List.of(
            new String[]{"create <name>", "Create a new show"},
            new String[]{"delete <show>", "Delete a show"},
            new String[]{"rename <show> <new>", "Rename a show"},
            new String[]{"copy <show> <new>", "Copy a show"},
            new String[]{"list", "List all shows"},
            new String[]{"info <show>", "Show details of a show"},
            new String[]{"add <show> <time> <trigger> [args]", "Add a cue (use here, ~ or @point for locations)"},
            new String[]{"shift <show> <from> <offset>", "Move all cues after a time"},
            new String[]{"start <show> [from] [loop]", "Start a show"},
            new String[]{"pause|resume|stop <show>", "Control a running show"},
            new String[]{"gui <show>", "Open the cue manager"},
            new String[]{"clear [show]", "Turn off lasers/spots and remove displays"},
            new String[]{"preview <show> [seconds]", "Show where the cues act"},
            new String[]{"record start|add|stop", "Record cues live"},
            new String[]{"point set|delete|list|tp", "Manage named points"},
            new String[]{"group create|add|remove|delete|list", "Manage laser/spot groups"},
            new String[]{"schedule add|remove|list", "Start shows at fixed times"}
    );

    /**
     * Only static helpers and `build` are used, so no instances are made.
     */
    private ShowCommand() {
    }

    /**
     * Returns the finished root node. Every branch runs its handler only when the full path
     * matches; the bare root and `help` both print the usage list.
     */
    public static LiteralCommandNode<CommandSourceStack> build() {
        // Literal children beat argument children when the input matches them, so `preview stop`
        // reaches `previewStop` rather than being read as a show called "stop".
        return Commands.literal("showcontrol")
                .requires(s -> s.getSender().hasPermission(PERMISSION))
                .executes(ShowCommand::help)
                .then(Commands.literal("help").executes(ShowCommand::help))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(ShowCommand::create)))
                .then(Commands.literal("delete")
                        .then(show().executes(ShowCommand::delete)))
                .then(Commands.literal("rename")
                        .then(show().then(Commands.argument("new", StringArgumentType.word())
                                .executes(ShowCommand::rename))))
                .then(Commands.literal("copy")
                        .then(show().then(Commands.argument("new", StringArgumentType.word())
                                .executes(ShowCommand::copy))))
                .then(Commands.literal("list").executes(ShowCommand::list))
                .then(Commands.literal("info")
                        .then(show().executes(ShowCommand::info)))
                .then(Commands.literal("add")
                        .then(show().then(time("time")
                                .then(Commands.argument("trigger", StringArgumentType.word())
                                        .suggests(ShowCommand::suggestTriggers)
                                        .executes(ctx -> add(ctx, ""))
                                        .then(Commands.argument("args", StringArgumentType.greedyString())
                                                .suggests(ShowCommand::suggestTriggerArgs)
                                                .executes(ctx -> add(ctx, StringArgumentType.getString(ctx, "args"))))))))
                .then(Commands.literal("shift")
                        .then(show().then(time("from").then(time("offset")
                                .executes(ShowCommand::shift)))))
                .then(startNode("start"))
                .then(Commands.literal("pause")
                        .then(show().executes(ctx -> control(ctx, "pause"))))
                .then(Commands.literal("resume")
                        .then(show().executes(ctx -> control(ctx, "resume"))))
                .then(Commands.literal("stop")
                        .then(show().executes(ctx -> control(ctx, "stop"))))
                .then(Commands.literal("cancel") // alias of stop
                        .then(show().executes(ctx -> control(ctx, "stop"))))
                .then(Commands.literal("gui")
                        .then(show().executes(ShowCommand::gui)))
                .then(Commands.literal("clear")
                        .executes(ctx -> {
                            // With no show given, every element is turned off, not just those
                            // owned by one show.
                            ShowElements.clearAll();
                            Msg.ok(sender(ctx), "All lasers and spots are off and all displays are removed.");
                            return OK;
                        })
                        .then(show().executes(ctx -> {
                            // On an unknown name, `getShow` has already told the sender, so the
                            // lambda just returns 0.
                            Show show = getShow(ctx);
                            if (show == null) return 0;
                            // Only the elements belonging to this show are released; other running
                            // shows keep theirs.
                            show.releaseElements();
                            Msg.ok(sender(ctx), "Cleared the lasers, spots and displays of <white><show></white>.",
                                    Msg.arg("show", show.getName()));
                            return OK;
                        })))
                .then(Commands.literal("preview")
                        .then(Commands.literal("stop")
                                .executes(ShowCommand::previewStop))
                        .then(show().executes(ctx -> preview(ctx, 30))
                                .then(Commands.argument("seconds", IntegerArgumentType.integer(5, 600))
                                        .executes(ctx -> preview(ctx, IntegerArgumentType.getInteger(ctx, "seconds"))))))
                .then(recordNode())
                .then(pointNode())
                .then(groupNode())
                .then(scheduleNode())
                .build();
    }

    // ---- shared arguments and helpers ----

    private static RequiredArgumentBuilder<CommandSourceStack, String> show() {
        // The supplier runs on each completion request, so shows created or deleted since the tree
        // was built show up right away.
        return Commands.argument("show", TokenArgument.token())
                .suggests(suggest(() -> SCAPI.getShowsMap().keySet()));
    }

    /**
     * These are fixed example formats for the sender to copy. `-1s` is included because `shift`
     * accepts negative offsets, while `add` rejects them.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, String> time(String name) {
        return Commands.argument(name, TokenArgument.token())
                .suggests(suggest(() -> List.of("0s", "1s", "500ms", "20t", "1m30s", "00:01:30", "-1s")));
    }

    /**
     * Wraps a supplier so the values are fetched fresh each time a suggestion is asked for, rather
     * than once when the tree is built.
     */
    private static SuggestionProvider<CommandSourceStack> suggest(
            Supplier<Collection<String>> values) {
        return (ctx, builder) -> filtered(builder, values.get());
    }

    /**
     * Matches without regard to case: typing "La" offers "laser" and "LaserA". Empty input matches
     * every value. Suggestions are added in the collection's iteration order.
     */
    private static CompletableFuture<Suggestions> filtered(SuggestionsBuilder builder, Collection<String> values) {
        // `Locale.ROOT` keeps the lower-casing the same whatever the server's default locale is.
        String current = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String v : values) {
            if (v.toLowerCase(Locale.ROOT).startsWith(current)) {
                builder.suggest(v);
            }
        }
        return builder.buildFuture();
    }

    /**
     * Copying the ids into a `TreeSet` sorts them alphabetically and drops duplicates.
     */
    private static CompletableFuture<Suggestions> suggestTriggers(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        return filtered(builder, new TreeSet<>(SCAPI.getTriggers().keySet()));
    }

    /**
     * Trigger arguments reuse the trigger's own tab completer. The full
     * remaining input is passed on and only the current word is suggested.
     * A completer that throws gives no suggestions.
     */
    private static CompletableFuture<Suggestions> suggestTriggerArgs(
            CommandContext<CommandSourceStack> ctx, SuggestionsBuilder builder) {
        // The trigger word has already been parsed, since this provider hangs under the "trigger"
        // node.
        String trigger = StringArgumentType.getString(ctx, "trigger");
        String remaining = builder.getRemaining();
        // The -1 limit keeps a trailing empty token. "red 10 " becomes ["red", "10", ""], so the
        // completer sees that a new word has begun.
        String[] tokens = remaining.split(" ", -1);
        // Console and other non-player senders pass null; the completer gets no player context.
        Player player = ctx.getSource().getSender() instanceof Player p ? p : null;
        List<String> options;
        try {
            // A trigger completer can throw on partial or odd input; that case falls back to no
            // suggestions instead of breaking tab completion.
            options = SCAPI.getTabComplete(trigger, player, tokens);
        } catch (RuntimeException ex) {
            options = List.of();
        }
        // Moves the suggestion start to just after the last space. With builder start 20 and
        // remaining "red 10", `lastIndexOf` is 3, so suggestions replace from 24. With no space,
        // -1 + 1 gives the builder's own start.
        SuggestionsBuilder last = builder.createOffset(builder.getStart() + remaining.lastIndexOf(' ') + 1);
        // `LinkedHashSet` removes duplicate options but keeps the order the completer returned.
        return filtered(last, new LinkedHashSet<>(options));
    }

    @Nullable
    private static Show getShow(CommandContext<CommandSourceStack> ctx) {
        // Names are looked up exactly as typed; no normalising happens here.
        String name = StringArgumentType.getString(ctx, "show");
        Optional<Show> show = SCAPI.getShow(name);
        if (show.isEmpty()) {
            // The error is sent here so callers only need a null check before returning 0.
            Msg.error(sender(ctx), "The show <white><show></white> doesn't exist.", Msg.arg("show", name));
        }
        return show.orElse(null);
    }

    @Nullable
    private static Long getTime(CommandContext<CommandSourceStack> ctx, String name) {
        // Parsing is left to `TimeUtil`, which accepts forms like 5s, 1m30s, 500ms, 20t or
        // 00:01:30 according to the hint below.
        try {
            return TimeUtil.toMillis(StringArgumentType.getString(ctx, name));
        } catch (IllegalArgumentException ex) {
            // The parser's own message is shown first, followed by examples of valid formats.
            Msg.error(sender(ctx), "<msg>. Use for example 5s, 1m30s, 500ms, 20t or 00:01:30.", Msg.arg("msg", ex.getMessage()));
            return null;
        }
    }

    /**
     * Shorthand used by nearly every handler to reach the Bukkit sender behind the Paper source
     * stack.
     */
    private static CommandSender sender(CommandContext<CommandSourceStack> ctx) {
        return ctx.getSource().getSender();
    }

    @Nullable
    private static Player player(CommandContext<CommandSourceStack> ctx) {
        // Player-only actions (GUI, preview, record, point tp, point set without coordinates) call
        // this first and stop on null.
        if (sender(ctx) instanceof Player p) {
            return p;
        }
        Msg.error(sender(ctx), "Only players can do this.");
        return null;
    }

    /**
     * Sends the error and returns false, so callers can write `if (!validName(...)) return 0`.
     */
    private static boolean validName(CommandSender sender, String name) {
        if (SCAPI.isValidName(name)) {
            return true;
        }
        Msg.error(sender, "Invalid name <white><name></white>: use 1-64 letters, digits, - or _.", Msg.arg("name", name));
        return false;
    }

    // ---- commands ----

    private static int help(CommandContext<CommandSourceStack> ctx) {
        // Sends a header, then one clickable line per `HELP` entry.
        CommandSender sender = sender(ctx);
        Msg.send(sender, "<dark_aqua>--- <aqua>ShowControl</aqua> ---");
        for (String[] line : HELP) {
            // Clicking puts the first word of the usage into the chat box: "create <name>" gives
            // "/sc create ", leaving the rest for the sender to type.
            Msg.send(sender, "<green><usage></green> <gray>- <desc>",
                    Msg.clickable("usage", "/sc " + line[0],
                            ClickEvent.suggestCommand("/sc " + line[0].split(" ")[0] + " "), "Click to use"),
                    Msg.arg("desc", line[1]));
        }
        // Brigadier treats a positive result as success; handlers return 0 when they stop early.
        return OK;
    }

    /**
     * Checks the name first, then whether it exists, and only then creates. A clash never reaches
     * `SCAPI.create`.
     */
    private static int create(CommandContext<CommandSourceStack> ctx) {
        // Uses `name` rather than the shared `show` argument, so there are no suggestions of
        // existing shows here.
        String name = StringArgumentType.getString(ctx, "name");
        if (!validName(sender(ctx), name)) return 0;
        if (SCAPI.exists(name)) {
            Msg.error(sender(ctx), "That show already exists.");
            return 0;
        }
        SCAPI.create(name);
        Msg.ok(sender(ctx), "The show <white><show></white> has been created!", Msg.arg("show", name));
        return OK;
    }

    private static int delete(CommandContext<CommandSourceStack> ctx) {
        // The name is read back from the `Show` object for both the delete and the message, not
        // from the raw argument.
        Show show = getShow(ctx);
        if (show == null) return 0;
        SCAPI.delete(show.getName());
        Msg.ok(sender(ctx), "The show <white><show></white> has been removed!", Msg.arg("show", show.getName()));
        return OK;
    }

    private static int rename(CommandContext<CommandSourceStack> ctx) {
        // `getShow` runs first, so an unknown show gives one error and `validName` is skipped by
        // the short circuit.
        Show show = getShow(ctx);
        String newName = StringArgumentType.getString(ctx, "new");
        if (show == null || !validName(sender(ctx), newName)) return 0;
        if (SCAPI.exists(newName)) {
            Msg.error(sender(ctx), "A show with that name already exists.");
            return 0;
        }
        // Runs only after the target name has been checked as valid and unused.
        SCAPI.rename(show.getName(), newName);
        Msg.ok(sender(ctx), "Renamed <white><old></white> to <white><new></white>.",
                Msg.arg("old", show.getName()), Msg.arg("new", newName));
        return OK;
    }

    private static int copy(CommandContext<CommandSourceStack> ctx) {
        // Validation mirrors `rename`; the source show stays in place and a new one is added under
        // `newName`.
        Show show = getShow(ctx);
        String newName = StringArgumentType.getString(ctx, "new");
        if (show == null || !validName(sender(ctx), newName)) return 0;
        if (SCAPI.exists(newName)) {
            Msg.error(sender(ctx), "A show with that name already exists.");
            return 0;
        }
        try {
            // `SCAPI::getTrigger` is passed in to rebuild each cue's trigger. Any failure, from
            // copying or from adding, is reported through `describeError`.
            SCAPI.add(show.copy(newName, SCAPI::getTrigger));
        } catch (Exception ex) {
            Msg.error(sender(ctx), "Couldn't copy the show: <msg>", Msg.arg("msg", SCAPI.describeError(ex)));
            return 0;
        }
        Msg.ok(sender(ctx), "Copied <white><old></white> to <white><new></white>.",
                Msg.arg("old", show.getName()), Msg.arg("new", newName));
        return OK;
    }

    /**
     * Returns a MiniMessage-coloured fragment that `list` and `info` add to their lines. Paused is
     * checked first, so a show reporting both paused and running is shown as paused.
     */
    private static String status(Show show) {
        if (show.isPaused()) return "<yellow>paused at " + TimeUtil.makeReadable(show.getCurrentTime());
        if (show.isRunning()) return "<green>running " + TimeUtil.makeReadable(show.getCurrentTime())
                + (show.isLoop() ? " (loop)" : "");
        return "<gray>stopped";
    }

    /**
     * An empty map gets a hint instead of a header with no rows.
     */
    private static int list(CommandContext<CommandSourceStack> ctx) {
        CommandSender sender = sender(ctx);
        if (SCAPI.getShowsMap().isEmpty()) {
            Msg.send(sender, "<gray>There are no shows yet, create one with /sc create <name>.");
            return OK;
        }
        Msg.send(sender, "<dark_aqua>--- <aqua>Shows</aqua> ---");
        // Copying into a `TreeMap` sorts the shows by their map key without changing the shared
        // map.
        for (Show show : new TreeMap<>(SCAPI.getShowsMap()).values()) {
            // The show name runs `/sc info` for that show when clicked.
            Msg.send(sender, "<aqua><show></aqua> <gray>- <count> cues, <duration> - " + status(show),
                    Msg.clickable("show", show.getName(), ClickEvent.runCommand("/sc info " + show.getName()), "Show info"),
                    Msg.arg("count", show.getCuePoints().size()),
                    Msg.arg("duration", TimeUtil.makeReadable(show.getDuration())));
        }
        return OK;
    }

    /**
     * Prints status, cue counts per trigger id, duration and any schedules for one show.
     */
    private static int info(CommandContext<CommandSourceStack> ctx) {
        Show show = getShow(ctx);
        if (show == null) return 0;
        CommandSender sender = sender(ctx);
        // Groups cues by trigger id into a sorted map with counts. Cues of ids a, b, a turn into
        // "a 2, b 1" below.
        Map<String, Long> types = show.getCuePoints().stream()
                .collect(Collectors.groupingBy(c -> c.getData().getTriggerId(), TreeMap::new, Collectors.counting()));
        Msg.send(sender, "<dark_aqua>--- <aqua><show></aqua> ---", Msg.arg("show", show.getName()));
        Msg.send(sender, "<green>Status: " + status(show));
        Msg.send(sender, "<green>Cues: <white><count></white> <gray>(<types>)",
                Msg.arg("count", show.getCuePoints().size()),
                Msg.arg("types", types.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", "))));
        Msg.send(sender, "<green>Duration: <white><duration>", Msg.arg("duration", TimeUtil.makeReadable(show.getDuration())));
        // Schedules are numbered from 1 here, the same 1-based index that `schedule remove`
        // accepts.
        List<Schedules.Schedule> schedules = Schedules.forShow(show.getName());
        if (!schedules.isEmpty()) {
            // The formatter uses a fixed English locale so day and month names stay the same on
            // every server, for example "Mon 03 Jun 20:30".
            DateTimeFormatter fmt =
                    DateTimeFormatter.ofPattern("EEE dd MMM HH:mm", Locale.ENGLISH);
            Msg.send(sender, "<green>Schedules:");
            for (int i = 0; i < schedules.size(); i++) {
                Schedules.Schedule s = schedules.get(i);
                Msg.send(sender, "<gray> #<i> <white><when></white> - next: <next>",
                        Msg.arg("i", i + 1), Msg.arg("when", s.describe()),
                        Msg.arg("next", Schedules.next(s).map(fmt::format).orElse("never")));
            }
        }
        return OK;
    }

    /**
     * Returns an error text to show, or null when the trigger is allowed in this show.
     */
    @Nullable
    private static String checkTrigger(Show show, Trigger trigger) {
        // A show may not start itself; starting a different show is allowed.
        if (trigger instanceof ShowTrigger st && st.starts(show.getName())) {
            return "A show can't start itself, use /sc start " + show.getName() + " loop instead.";
        }
        return null;
    }

    /**
     * Parses the show and time, expands and builds the trigger, rejects a self-start and finally
     * adds the cue. A failure at any step returns 0 after a message.
     */
    private static int add(CommandContext<CommandSourceStack> ctx, String args) {
        Show show = getShow(ctx);
        // Both lookups run before the null check, so a bad show and a bad time are both reported
        // in one attempt.
        Long time = getTime(ctx, "time");
        if (show == null || time == null) return 0;
        // Cue times begin at zero; unlike `shift`, negative values are refused here.
        if (time < 0) {
            Msg.error(sender(ctx), "The time can't be negative.");
            return 0;
        }
        // The expansion gets the player when there is one and null for console.
        Player player = sender(ctx) instanceof Player p ? p : null;
        // The trigger id and its expanded arguments are joined into one string for
        // `SCAPI.getTrigger` to parse. With no arguments the string ends in a space.
        String data = StringArgumentType.getString(ctx, "trigger") + " " + ArgExpander.expand(args, player);
        Trigger trigger;
        try {
            trigger = SCAPI.getTrigger(data);
        } catch (Exception ex) {
            // `String.valueOf` turns a null description into the text "null" instead of passing
            // null to `Msg.arg`.
            Msg.error(sender(ctx), "Couldn't create the trigger: <msg>", Msg.arg("msg", String.valueOf(SCAPI.describeError(ex))));
            return 0;
        }
        String error = checkTrigger(show, trigger);
        if (error != null) {
            // The trigger is already built but will not be added, so it is removed before the
            // handler returns.
            trigger.remove();
            Msg.error(sender(ctx), "<msg>", Msg.arg("msg", error));
            return 0;
        }
        // Only reached once the trigger is built and has passed `checkTrigger`.
        show.addCue(time, trigger);
        Msg.ok(sender(ctx), "Added <white><trigger></white> at <white><time></white> to <white><show></white>.",
                Msg.arg("trigger", trigger.toCommandString()),
                Msg.arg("time", TimeUtil.makeReadable(time)),
                Msg.arg("show", show.getName()));
        return OK;
    }

    private static int shift(CommandContext<CommandSourceStack> ctx) {
        // Both times go through `getTime`, so either can be negative. A negative offset moves cues
        // earlier.
        Show show = getShow(ctx);
        Long from = getTime(ctx, "from");
        Long offset = getTime(ctx, "offset");
        if (show == null || from == null || offset == null) return 0;
        // `Show.shift` reports how many cues it moved, counted from the `from` time.
        int moved = show.shift(from, offset);
        Msg.ok(sender(ctx), "Moved <white><count></white> cue(s) by <white><offset></white>.",
                Msg.arg("count", moved),
                Msg.arg("offset", (offset >= 0 ? "+" : "") + TimeUtil.makeReadable(offset)));
        return OK;
    }

    /**
     * Builds four paths: show, show loop, show from, show from loop. Because the literal wins when
     * the word is "loop", that word is never read as a start time.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> startNode(String name) {
        return Commands.literal(name)
                .then(show()
                        .executes(ctx -> start(ctx, false, false))
                        .then(Commands.literal("loop")
                                .executes(ctx -> start(ctx, false, true)))
                        .then(time("from")
                                .executes(ctx -> start(ctx, true, false))
                                .then(Commands.literal("loop")
                                        .executes(ctx -> start(ctx, true, true)))));
    }

    /**
     * `hasFrom` and `loop` come from the branch that matched. Without a start time, playback
     * starts at 0.
     */
    private static int start(CommandContext<CommandSourceStack> ctx, boolean hasFrom, boolean loop) {
        Show show = getShow(ctx);
        if (show == null) return 0;
        long from = 0;
        if (hasFrom) {
            Long parsed = getTime(ctx, "from");
            if (parsed == null) return 0;
            from = parsed;
        }
        // A false result from `start` is reported as another plugin cancelling the start.
        if (!show.start(from, loop)) {
            Msg.error(sender(ctx), "Another plugin prevented the show from starting.");
            return 0;
        }
        Msg.ok(sender(ctx), "The show <white><show></white> has been started<extra>!",
                Msg.arg("show", show.getName()),
                Msg.arg("extra", (from > 0 ? " from " + TimeUtil.makeReadable(from) : "") + (loop ? " (looping)" : "")));
        return OK;
    }

    /**
     * Handles pause, resume and stop; the `cancel` alias also passes "stop", which falls into the
     * default branch.
     */
    private static int control(CommandContext<CommandSourceStack> ctx, String action) {
        Show show = getShow(ctx);
        if (show == null) return 0;
        boolean ok = switch (action) {
            case "pause" -> show.pause();
            case "resume" -> show.resume();
            default -> show.stop();
        };
        // A false result means the show was not in the state the action needs: resume needs
        // paused, the others need running.
        if (!ok) {
            Msg.error(sender(ctx), "The show <white><show></white> is not <state>.",
                    Msg.arg("show", show.getName()),
                    Msg.arg("state", action.equals("resume") ? "paused" : "running"));
            return 0;
        }
        String done = switch (action) {
            // The time is read after `pause` has run, so it is the position where playback
            // stopped.
            case "pause" -> "paused at " + TimeUtil.makeReadable(show.getCurrentTime());
            case "resume" -> "resumed";
            default -> "stopped";
        };
        Msg.ok(sender(ctx), "The show <white><show></white> has been <done>.", Msg.arg("show", show.getName()),
                Msg.arg("done", done));
        return OK;
    }

    private static int gui(CommandContext<CommandSourceStack> ctx) {
        // The player check comes first, so console gets one "only players" error and the show
        // lookup is skipped.
        Player player = player(ctx);
        Show show = player == null ? null : getShow(ctx);
        if (show == null) return 0;
        ShowCueGUI.open(player, show.getName());
        return OK;
    }

    private static int preview(CommandContext<CommandSourceStack> ctx, int seconds) {
        Player player = player(ctx);
        Show show = player == null ? null : getShow(ctx);
        if (show == null) return 0;
        // The duration is 30 by default, or the `seconds` argument, which Brigadier keeps within 5
        // to 600.
        Preview.start(player, show, seconds);
        return OK;
    }

    private static int previewStop(CommandContext<CommandSourceStack> ctx) {
        Player player = player(ctx);
        if (player == null) return 0;
        // `Preview.stop` returns false when this player has no preview, which selects the error
        // branch.
        if (Preview.stop(player)) {
            Msg.ok(player, "Preview stopped.");
        } else {
            Msg.error(player, "You have no preview running.");
        }
        // Returns success in both cases, since the command itself ran.
        return OK;
    }

    // ---- record ----

    private static LiteralArgumentBuilder<CommandSourceStack> recordNode() {
        // `start` binds a player to a show, `add` puts a trigger template in their hotbar, and
        // `stop` ends the session. `add` and `stop` need no show argument.
        return Commands.literal("record")
                .then(Commands.literal("start")
                        .then(show().executes(ctx -> {
                            // The same player-then-show order as `gui` avoids a second error for
                            // console.
                            Player player = player(ctx);
                            Show show = player == null ? null : getShow(ctx);
                            if (show == null) return 0;
                            Recorder.start(player, show);
                            return OK;
                        })))
                .then(Commands.literal("add")
                        .then(Commands.argument("trigger", StringArgumentType.word())
                                .suggests(ShowCommand::suggestTriggers)
                                .executes(ctx -> recordAdd(ctx, ""))
                                .then(Commands.argument("args", StringArgumentType.greedyString())
                                        .suggests(ShowCommand::suggestTriggerArgs)
                                        .executes(ctx -> recordAdd(ctx, StringArgumentType.getString(ctx, "args"))))))
                .then(Commands.literal("stop")
                        .executes(ctx -> {
                            Player player = player(ctx);
                            if (player == null) return 0;
                            // Checked here so a sender who is not recording gets an error instead
                            // of a silent no-op.
                            if (!Recorder.isRecording(player)) {
                                Msg.error(player, "You are not recording.");
                                return 0;
                            }
                            Recorder.stop(player);
                            return OK;
                        }));
    }

    /**
     * Like `add`, but the built string becomes a hotbar template through `Recorder` instead of a
     * cue in a show.
     */
    private static int recordAdd(CommandContext<CommandSourceStack> ctx, String args) {
        Player player = player(ctx);
        if (player == null) return 0;
        // `trim` removes the trailing space left when there are no arguments, so a bare id gives
        // just "laser" and not "laser ".
        String data = (StringArgumentType.getString(ctx, "trigger") + " "
                + ArgExpander.expand(args, player)).trim();
        // `Recorder` returns an error text or null, the same pattern as `checkTrigger`.
        String error = Recorder.addTemplate(player, data);
        if (error != null) {
            Msg.error(player, "<msg>", Msg.arg("msg", error));
            return 0;
        }
        Msg.ok(player, "Template <white><data></white> added to your hotbar.", Msg.arg("data", data));
        return OK;
    }

    // ---- point ----

    private static RequiredArgumentBuilder<CommandSourceStack, String> pointArg() {
        // Suggests existing point names for `delete` and `tp`.
        return Commands.argument("point", StringArgumentType.word())
                .suggests(suggest(NamedPoints::names));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> pointNode() {
        return Commands.literal("point")
                .then(Commands.literal("set")
                        // Without coordinates: the player's own location.
                        // With world + position: vanilla position arguments,
                        // usable without a player (console works too).
                        .then(Commands.argument("point", StringArgumentType.word())
                                .suggests(suggest(NamedPoints::names))
                                .executes(ctx -> {
                                    // The no-coordinate form needs a player for its location;
                                    // console must give a world and position.
                                    Player player = player(ctx);
                                    if (player == null) return 0;
                                    return setPoint(ctx, player.getLocation());
                                })
                                .then(Commands.argument("world", ArgumentTypes.world())
                                        .then(Commands.argument("pos", ArgumentTypes
                                                        .finePosition(true))
                                                .executes(ctx -> {
                                                    // Relative coordinates like ~ are resolved against
                                                    // the command source, then placed in the chosen
                                                    // world.
                                                    World world = ctx.getArgument("world", World.class);
                                                    FinePosition pos = ctx.getArgument("pos",
                                                            FinePositionResolver.class)
                                                            .resolve(ctx.getSource());
                                                    return setPoint(ctx, pos.toLocation(world));
                                                })))))
                .then(Commands.literal("delete")
                        .then(pointArg().executes(ctx -> {
                            String name = StringArgumentType.getString(ctx, "point");
                            // `remove` returns false for an unknown name, which gives the error
                            // instead of the success message.
                            if (!NamedPoints.remove(name)) {
                                Msg.error(sender(ctx), "That point doesn't exist.");
                                return 0;
                            }
                            Msg.ok(sender(ctx), "Point <white>@<point></white> deleted. Cues using it will be skipped.",
                                    Msg.arg("point", name));
                            return OK;
                        })))
                .then(Commands.literal("tp")
                        .then(pointArg().executes(ctx -> {
                            Player player = player(ctx);
                            if (player == null) return 0;
                            NamedPoints.Point point = NamedPoints.get(StringArgumentType.getString(ctx, "point"));
                            // A missing point and a point whose `toLocation` gives null both end
                            // in the same error.
                            Location loc = point == null ? null : point.toLocation();
                            if (loc == null) {
                                Msg.error(player, "That point doesn't exist or its world isn't loaded.");
                                return 0;
                            }
                            // The async teleport is not awaited; the command reports success once
                            // it has been requested.
                            player.teleportAsync(loc);
                            return OK;
                        })))
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            CommandSender sender = sender(ctx);
                            // An empty name list gets a hint instead of an empty header.
                            if (NamedPoints.names().isEmpty()) {
                                Msg.send(sender, "<gray>There are no named points yet, create one with /sc point set <name>.");
                                return OK;
                            }
                            Msg.send(sender, "<dark_aqua>--- <aqua>Points</aqua> ---");
                            for (String name : NamedPoints.names()) {
                                // Each name comes from `names()`, so its point is expected to
                                // exist here.
                                NamedPoints.Point p = NamedPoints.get(name);
                                // Clicking the name runs `/sc point tp`. Coordinates are formatted
                                // with `Locale.ROOT` to two decimals, e.g. "world 10.50 64.00
                                // -3.25".
                                Msg.send(sender, "<aqua><point></aqua> <gray><where>",
                                        Msg.clickable("point", "@" + name, ClickEvent.runCommand("/sc point tp " + name), "Teleport"),
                                        Msg.arg("where", String.format(Locale.ROOT, "%s %.2f %.2f %.2f",
                                                p.world(), p.x(), p.y(), p.z())));
                            }
                            return OK;
                        }));
    }

    /**
     * Shared by both forms of `point set`; only where the `Location` comes from differs.
     */
    private static int setPoint(CommandContext<CommandSourceStack> ctx, Location location) {
        String name = StringArgumentType.getString(ctx, "point");
        if (!validName(sender(ctx), name)) return 0;
        // Read before `set`, so the message can say "moved" for a point that already existed and
        // "created" for a new one.
        boolean existed = NamedPoints.exists(name);
        NamedPoints.set(name, location);
        Msg.ok(sender(ctx), "Point <white>@<point></white> <action>. Use <white>@<point></white> as location in cues.",
                Msg.arg("point", name.toLowerCase(Locale.ROOT)),
                Msg.arg("action", existed ? "moved, every cue using it follows" : "created"));
        return OK;
    }

    // ---- group ----

    private static RequiredArgumentBuilder<CommandSourceStack, String> groupArg() {
        // Suggests the names of existing groups for delete, add and remove.
        return Commands.argument("group", StringArgumentType.word()).suggests(suggest(BeamGroups::names));
    }

    /**
     * Offers only the beams of the group's own kind; an unknown group gives no suggestions.
     */
    private static SuggestionProvider<CommandSourceStack> beamSuggestions() {
        return (ctx, builder) -> {
            BeamGroups.Group group = BeamGroups.get(StringArgumentType.getString(ctx, "group"));
            return group == null ? builder.buildFuture() : filtered(builder, group.kind().beams().names());
        };
    }

    private static LiteralArgumentBuilder<CommandSourceStack> groupNode() {
        return Commands.literal("group")
                .then(Commands.literal("create")
                        .then(Commands.argument("group", StringArgumentType.word())
                                .then(Commands.argument("type", StringArgumentType.word())
                                        .suggests(suggest(() -> List.of("laser", "spot")))
                                        .then(Commands.argument("members", StringArgumentType.greedyString())
                                                .suggests((ctx, builder) -> {
                                                    // The type may still be a typo; "spot" in any case
                                                    // selects SPOT and anything else LASER, so `valueOf`
                                                    // here always gets a valid constant.
                                                    String type = StringArgumentType.getString(ctx, "type");
                                                    String remaining = builder.getRemaining();
                                                    // Same last-word offset as `suggestTriggerArgs`, so
                                                    // each member of the greedy list is completed on its
                                                    // own.
                                                    SuggestionsBuilder last = builder.createOffset(
                                                            builder.getStart() + remaining.lastIndexOf(' ') + 1);
                                                    return filtered(last, BeamGroups.Kind
                                                            .valueOf(type.equalsIgnoreCase("spot") ? "SPOT" : "LASER")
                                                            .beams().names());
                                                })
                                                .executes(ShowCommand::groupCreate)))))
                .then(Commands.literal("delete")
                        .then(groupArg().executes(ctx -> {
                            // `remove` returns false for an unknown group.
                            String name = StringArgumentType.getString(ctx, "group");
                            if (!BeamGroups.remove(name)) {
                                Msg.error(sender(ctx), "That group doesn't exist.");
                                return 0;
                            }
                            Msg.ok(sender(ctx), "Group <white><group></white> deleted.", Msg.arg("group", name));
                            return OK;
                        })))
                .then(Commands.literal("add")
                        .then(groupArg()
                                .then(Commands.argument("member", StringArgumentType.word())
                                        .suggests(beamSuggestions())
                                        .executes(ctx -> groupMember(ctx, true)))))
                .then(Commands.literal("remove")
                        .then(groupArg()
                                .then(Commands.argument("member", StringArgumentType.word())
                                        .suggests((ctx, builder) -> {
                                            // Suggests only current members, the only values
                                            // `remove` can act on.
                                            BeamGroups.Group group = BeamGroups.get(StringArgumentType.getString(ctx, "group"));
                                            return group == null ? builder.buildFuture() : filtered(builder, group.members());
                                        })
                                        .executes(ctx -> groupMember(ctx, false)))))
                .then(Commands.literal("list")
                        .executes(ctx -> {
                            CommandSender sender = sender(ctx);
                            // An empty set gets a hint showing the create syntax.
                            if (BeamGroups.all().isEmpty()) {
                                Msg.send(sender, "<gray>There are no groups yet, create one with "
                                        + "/sc group create <name> <laser|spot> <members...>.");
                                return OK;
                            }
                            Msg.send(sender, "<dark_aqua>--- <aqua>Groups</aqua> ---");
                            for (BeamGroups.Group g : BeamGroups.all()) {
                                Msg.send(sender, "<aqua><group></aqua> <gray>(<type>): <white><members>",
                                        Msg.arg("group", g.name()),
                                        Msg.arg("type", g.kind().name().toLowerCase(Locale.ROOT)),
                                        Msg.arg("members", String.join(", ", g.members())));
                            }
                            return OK;
                        }));
    }

    /**
     * Creates the group or replaces an existing one of the same name. Unknown members are kept and
     * only produce a warning.
     */
    private static int groupCreate(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "group");
        // Upper-casing lets "laser" and "Spot" match the enum constants. Anything else makes
        // `valueOf` throw, which is caught below.
        String type = StringArgumentType.getString(ctx, "type").toUpperCase(Locale.ROOT);
        if (!validName(sender(ctx), name)) return 0;
        BeamGroups.Kind kind;
        try {
            kind = BeamGroups.Kind.valueOf(type);
        } catch (IllegalArgumentException ex) {
            Msg.error(sender(ctx), "The type must be laser or spot.");
            return 0;
        }
        // Splits on runs of spaces and drops empty tokens, so "  a   b " gives [a, b].
        List<String> members = Arrays.stream(
                        StringArgumentType.getString(ctx, "members").trim().split(" +"))
                .filter(s -> !s.isEmpty()).toList();
        // Collected before creation for the warning; these members are still passed to `create`.
        List<String> unknown = members.stream().filter(m -> !kind.beams().exists(m)).toList();
        // Read before `create` so the message can say "replaced" or "created".
        boolean existed = BeamGroups.exists(name);
        BeamGroups.Group group = BeamGroups.create(name, kind, members);
        Msg.ok(sender(ctx), "Group <white><group></white> <action> with <white><count></white> member(s).",
                Msg.arg("group", name), Msg.arg("action", existed ? "replaced" : "created"),
                Msg.arg("count", group.members().size()));
        if (!unknown.isEmpty()) {
            Msg.send(sender(ctx), "<yellow>Note: no <type> cue defines <white><names></white> yet, add one first.",
                    Msg.arg("type", type.toLowerCase(Locale.ROOT)), Msg.arg("names", String.join(", ", unknown)));
        }
        return OK;
    }

    /**
     * One handler for add and remove; the flag chooses the `BeamGroups` call and the wording.
     */
    private static int groupMember(CommandContext<CommandSourceStack> ctx, boolean add) {
        String name = StringArgumentType.getString(ctx, "group");
        String member = StringArgumentType.getString(ctx, "member");
        // A false result covers two cases, an unknown group or a member already in (or not in) the
        // group, so the error names both.
        boolean ok = add ? BeamGroups.addMember(name, member) : BeamGroups.removeMember(name, member);
        if (!ok) {
            Msg.error(sender(ctx), add
                    ? "That group doesn't exist, or already contains this member."
                    : "That group doesn't exist, or doesn't contain this member.");
            return 0;
        }
        Msg.ok(sender(ctx), "<member> <action> <white><group></white>.", Msg.arg("member", member),
                Msg.arg("action", add ? "added to" : "removed from"), Msg.arg("group", name));
        return OK;
    }

    // ---- schedule ----

    private static LiteralArgumentBuilder<CommandSourceStack> scheduleNode() {
        // Hour and minute are bounded by Brigadier, 0 to 23 and 0 to 59. Without a days argument
        // the schedule is "daily".
        return Commands.literal("schedule")
                .then(Commands.literal("add")
                        .then(show()
                                .then(Commands.argument("hour", IntegerArgumentType.integer(0, 23))
                                        .then(Commands.argument("minute", IntegerArgumentType.integer(0, 59))
                                                .executes(ctx -> scheduleAdd(ctx, "daily"))
                                                .then(Commands.argument("days", StringArgumentType.greedyString())
                                                        .suggests((ctx, builder) -> {
                                                            // Completes only the last typed word, so a list like
                                                            // "mon wed fri" can be built word by word.
                                                            String remaining = builder.getRemaining();
                                                            SuggestionsBuilder last = builder.createOffset(
                                                                    builder.getStart() + remaining.lastIndexOf(' ') + 1);
                                                            return filtered(last, List.of(
                                                                    "daily", "weekdays", "weekends",
                                                                    "mon", "tue", "wed", "thu", "fri", "sat", "sun"));
                                                        })
                                                        .executes(ctx -> scheduleAdd(ctx,
                                                                StringArgumentType.getString(ctx, "days"))))))))
                .then(Commands.literal("remove")
                        .then(show().then(Commands.argument("index", IntegerArgumentType.integer(1))
                                .executes(ctx -> {
                                    // The raw name is passed to `Schedules` without a show lookup;
                                    // an unknown show just makes `remove` return false.
                                    String show = StringArgumentType.getString(ctx, "show");
                                    // The index is 1-based, as `integer(1)` enforces, matching the
                                    // numbers `info` and `schedule list` print.
                                    if (!Schedules.remove(show, IntegerArgumentType.getInteger(ctx, "index"))) {
                                        Msg.error(sender(ctx), "That schedule doesn't exist, see /sc schedule list " + show + ".");
                                        return 0;
                                    }
                                    Msg.ok(sender(ctx), "Schedule removed.");
                                    return OK;
                                }))))
                .then(Commands.literal("list")
                        .executes(ctx -> scheduleList(ctx, null))
                        .then(show().executes(ctx -> scheduleList(ctx, StringArgumentType.getString(ctx, "show")))));
    }

    /**
     * Adds a start time for the show. Parse errors from `parseDays` or `add` arrive as
     * `IllegalArgumentException` and their message is shown.
     */
    private static int scheduleAdd(CommandContext<CommandSourceStack> ctx, String days) {
        Show show = getShow(ctx);
        if (show == null) return 0;
        Schedules.Schedule schedule;
        try {
            // The canonical name from the `Show` object is stored, not the typed argument.
            schedule = Schedules.add(show.getName(),
                    IntegerArgumentType.getInteger(ctx, "hour"),
                    IntegerArgumentType.getInteger(ctx, "minute"),
                    Schedules.parseDays(days));
        } catch (IllegalArgumentException ex) {
            Msg.error(sender(ctx), "<msg>", Msg.arg("msg", ex.getMessage()));
            return 0;
        }
        Msg.ok(sender(ctx), "<white><show></white> will start at <white><when></white> (<zone>).",
                Msg.arg("show", show.getName()), Msg.arg("when", schedule.describe()),
                Msg.arg("zone", Schedules.zone().getId()));
        return OK;
    }

    /**
     * Lists every schedule when `show` is null, otherwise those for that show only.
     */
    private static int scheduleList(CommandContext<CommandSourceStack> ctx, @Nullable String show) {
        CommandSender sender = sender(ctx);
        // Both lists go through the same numbering below, so a single show's schedules are
        // numbered 1, 2, ….
        List<Schedules.Schedule> list = show == null ? Schedules.all() : Schedules.forShow(show);
        if (list.isEmpty()) {
            Msg.send(sender, "<gray>No schedules found.");
            return OK;
        }
        // The same fixed English pattern as `info`, so next-start times look the same in both
        // outputs.
        DateTimeFormatter fmt =
                DateTimeFormatter.ofPattern("EEE dd MMM HH:mm", Locale.ENGLISH);
        Msg.send(sender, "<dark_aqua>--- <aqua>Schedules</aqua> <gray>(<zone>)</gray> ---",
                Msg.arg("zone", Schedules.zone().getId()));
        // Numbering restarts per show, matching the index used by "schedule remove".
        Map<String, Integer> index = new HashMap<>();
        for (Schedules.Schedule s : list) {
            // `merge` adds 1 per show name, counting on from 1 for each show. Schedules for a, b,
            // a are shown as a #1, b #1, a #2.
            int i = index.merge(s.show(), 1, Integer::sum);
            Msg.send(sender, "<aqua><show></aqua> <gray>#<i></gray> <white><when></white> <gray>- next: <next>",
                    Msg.arg("show", s.show()), Msg.arg("i", i), Msg.arg("when", s.describe()),
                    Msg.arg("next", Schedules.next(s).map(fmt::format).orElse("never")));
        }
        return OK;
    }
}
