// Stand-in server part: the command host that registers plug-ins' Brigadier commands and runs
// command lines through them, as Paper does; not Paper's code.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

/**
 * Holds each plug-in's lifecycle handlers and one shared command dispatcher. The server calls
 * {@link #enable} after a plug-in's onEnable and {@link #disable} after its onDisable, and runs
 * command lines with {@link #dispatch} and {@link #complete}.
 */
public final class CommandHost {
    /**
     * Plug-ins register lifecycle handlers through their Manager; enable runs each COMMANDS
     * handler with a fresh PluginCommands registrar that stops working once that handler returns.
     * Each registered label keeps its node and owning plug-in, and every change builds a new
     * dispatcher from those labels and publishes it through the volatile field, so dispatch and
     * complete never hold the lock. disable drops the plug-in's handlers and its labels.
     */
    private static final Logger LOG = Logger.getLogger("standin");

    private static final Map<Plugin, Manager> MANAGERS = new IdentityHashMap<>();
    /** Every registered label (command name or alias) with its node and owner, in registration order. */
    private static final Map<String, Registered> COMMANDS = new LinkedHashMap<>();
    /** Rebuilt from COMMANDS on every change, so dispatching needs no lock. */
    private static volatile CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private CommandHost() {
    }

    /** The lifecycle manager of a plug-in: one per plug-in, remembering its handlers. */
    public static synchronized LifecycleEventManager<Plugin> lifecycleManager(Plugin plugin) {
        return MANAGERS.computeIfAbsent(plugin, p -> new Manager());
    }

    /** Fires the plug-in's COMMANDS handlers, registering into the shared dispatcher. */
    public static synchronized void enable(Plugin plugin) {
        Manager manager = MANAGERS.get(plugin);
        if (manager == null) {
            return;
        }
        for (Handler handler : List.copyOf(manager.handlers)) {
            if (handler.type() != LifecycleEvents.COMMANDS) {
                continue;
            }
            @SuppressWarnings("unchecked")
            LifecycleEventHandler<ReloadableRegistrarEvent<Commands>> commandsHandler =
                    (LifecycleEventHandler<ReloadableRegistrarEvent<Commands>>) handler.handler();
            PluginCommands registrar = new PluginCommands(plugin);
            try {
                // The event has one method, registrar(), so a lambda is the event.
                commandsHandler.run(() -> registrar);
            } catch (RuntimeException e) {
                LOG.log(Level.SEVERE, "Registering the commands of " + plugin.getName() + " failed", e);
            } finally {
                registrar.valid = false;
            }
        }
    }

    /** Forgets the plug-in's handlers and removes the commands and aliases it registered. */
    public static synchronized void disable(Plugin plugin) {
        MANAGERS.remove(plugin);
        COMMANDS.values().removeIf(registered -> registered.owner() == plugin);
        rebuild();
    }

    /**
     * Runs a command line (a leading {@code /} is stripped) as the sender. Errors are sent to the
     * sender in red. Returns true when a command ran, false on an error.
     */
    public static boolean dispatch(CommandSender sender, String line) {
        String input = strip(line);
        try {
            dispatcher.execute(input, new Source(sender));
            return true;
        } catch (CommandSyntaxException e) {
            sender.sendMessage(Component.text(e.getMessage(), NamedTextColor.RED));
        } catch (RuntimeException e) {
            LOG.log(Level.SEVERE, "The command '" + input + "' from " + sender.getName() + " failed", e);
            String detail = e.getClass().getSimpleName() + (e.getMessage() == null ? "" : ": " + e.getMessage());
            sender.sendMessage(Component.text("An internal error occurred: " + detail, NamedTextColor.RED));
        }
        return false;
    }

    /** The suggestion texts for the word at the end of a partial line (a leading {@code /} is stripped). */
    public static List<String> complete(CommandSender sender, String partialLine) {
        try {
            return dispatcher.getCompletionSuggestions(strip(partialLine), new Source(sender)).join()
                    .getList().stream().map(Suggestion::getText).toList();
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Suggestions for '" + partialLine + "' failed", e);
            return List.of();
        }
    }

    private static String strip(String line) {
        return line.startsWith("/") ? line.substring(1) : line;
    }

    private static void rebuild() {
        CommandDispatcher<CommandSourceStack> fresh = new CommandDispatcher<>();
        COMMANDS.values().forEach(registered -> fresh.getRoot().addChild(registered.node()));
        dispatcher = fresh;
    }

    private record Registered(Plugin owner, LiteralCommandNode<CommandSourceStack> node) {
    }

    private record Handler(LifecycleEventType<?, ?, ?> type, LifecycleEventHandler<?> handler) {
    }

    private static final class Manager implements LifecycleEventManager<Plugin> {
        private final List<Handler> handlers = new ArrayList<>();

        @Override
        public <E extends LifecycleEvent> void registerEventHandler(
                LifecycleEventType<? super Plugin, ? extends E, ?> eventType,
                LifecycleEventHandler<? super E> eventHandler) {
            synchronized (CommandHost.class) {
                handlers.add(new Handler(eventType, eventHandler));
            }
        }
    }

    /** The registrar handed to one plug-in's handler; usable only while that handler runs. */
    private static final class PluginCommands implements Commands {
        private final Plugin owner;
        private boolean valid = true;

        PluginCommands(Plugin owner) {
            this.owner = owner;
        }

        @Override
        public Set<String> register(LiteralCommandNode<CommandSourceStack> node, @Nullable String description,
                Collection<String> aliases) {
            synchronized (CommandHost.class) {
                if (!valid) {
                    throw new IllegalStateException("This registrar can only be used while its event runs");
                }
                // A label registered again replaces the old command.
                Set<String> labels = new LinkedHashSet<>();
                labels.add(node.getLiteral());
                // Labels are global and the last registration wins, even over another plug-in's
                // label; only the plain label is added, with no plugin:label form, unlike Paper.
                COMMANDS.put(node.getLiteral(), new Registered(owner, node));
                for (String alias : aliases) {
                    if (labels.add(alias)) {
                        COMMANDS.put(alias, new Registered(owner, alias(node, alias)));
                    }
                }
                rebuild();
                return Collections.unmodifiableSet(labels);
            }
        }

        /** The same command under another name: same requirement, command and children. */
        private static LiteralCommandNode<CommandSourceStack> alias(LiteralCommandNode<CommandSourceStack> node,
                String alias) {
            LiteralArgumentBuilder<CommandSourceStack> builder = Commands.literal(alias)
                    .requires(node.getRequirement())
                    .executes(node.getCommand());
            for (CommandNode<CommandSourceStack> child : node.getChildren()) {
                builder.then(child);
            }
            return builder.build();
        }
    }

    /** The sender as a command source: an entity sender is also the executor and gives the location. */
    private record Source(CommandSender sender) implements CommandSourceStack {
        @Override
        public CommandSender getSender() {
            return sender;
        }

        @Override
        public @Nullable Entity getExecutor() {
            return sender instanceof Entity entity ? entity : null;
        }

        @Override
        public Location getLocation() {
            return sender instanceof Entity entity ? entity.getLocation()
                    : new Location(Bukkit.getWorlds().get(0), 0.5, 64, 0.5);
        }
    }
}
