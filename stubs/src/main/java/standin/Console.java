// Stand-in host: the console program (mvn exec:java) that runs the plug-in on the stand-in server at 20 ticks a second; not Bukkit's code.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class Console {
    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);
    /** Put in the queue at the end of the input. */
    private static final String EOF = new String("<eof>");
    private static final String HELP = """
            Verbs (one line is taken per tick):
              <command>                   run a console command, e.g. sc help
              player <line>               as Steve: /<command>, or chat text
              click <slot> [type]         click a raw slot of Steve's open view (type: left, right, shift_left, shift_right, middle, number_key, drop, control_drop, double_click)
              use <0-8>                   right-click holding that hotbar slot
              move <x> <y> <z>            move Steve
              tab <partial command>       Steve's completions (keep the trailing space to complete a new word)
              inv                         the open inventory's items, or Steve's own
              state                       the world state
              quit | death                fire PlayerQuitEvent / PlayerDeathEvent for Steve
              wait <ticks>                let ticks pass before the next line
              stop                        disable the plug-in (it saves) and exit; so does the end of input
              help                        this list""";

    private static volatile boolean interrupted;

    private final PrintStream out;
    private final StandInServer server;
    private int waitTicks;

    private Console(PrintStream out, StandInServer server) {
        this.out = out;
        this.server = server;
    }

    public static void main(String[] args) throws InterruptedException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Inbox.echoTo(out::println);
        StandInServer server = StandInServer.boot();
        String name = StandInServer.pluginName();
        JavaPlugin plugin = server.load(new File("run/plugins/" + name));
        server.enable(plugin);
        out.println("Stand-in server: " + name + " enabled, data in " + plugin.getDataFolder().getPath()
                + ". Type help for the verbs.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ex) {
                out.println("Input failed: " + ex);
            }
            lines.add(EOF);
        }, "console-input");
        reader.setDaemon(true);
        reader.start();

        // Ctrl-C: the tick thread stops as with stop (saving), then the JVM exits.
        Thread tickThread = Thread.currentThread();
        Thread hook = new Thread(() -> {
            interrupted = true;
            try {
                tickThread.join(5000);
            } catch (InterruptedException ignored) {
                // exit anyway
            }
        }, "console-shutdown");
        Runtime.getRuntime().addShutdownHook(hook);

        Console console = new Console(out, server);
        long next = System.nanoTime();
        while (!interrupted) {
            if (console.waitTicks > 0) {
                console.waitTicks--;
            } else {
                String line = lines.poll();
                // == compares identity with the marker built by new String, so a typed line that
                // reads <eof> is still handled as a command.
                if (line == EOF) break;
                if (line != null && !console.handle(line)) break;
            }
            server.tick();
            next += TICK_NANOS;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                TimeUnit.NANOSECONDS.sleep(sleep);
            } else if (sleep < -TimeUnit.SECONDS.toNanos(1)) {
                next = System.nanoTime();
            }
        }
        server.disable(plugin);
        out.println("Stopped.");
        Inbox.echoTo(null);
        try {
            Runtime.getRuntime().removeShutdownHook(hook);
        } catch (IllegalStateException shuttingDown) {
            // Ctrl-C came in meanwhile; the hook only waits for this thread.
        }
    }

    /** Runs one input line; false for stop. */
    private boolean handle(String input) {
        String line = input.stripLeading();
        if (line.isBlank()) return true;
        int space = line.indexOf(' ');
        String verb = (space < 0 ? line : line.substring(0, space)).toLowerCase(Locale.ROOT);
        String rest = space < 0 ? "" : line.substring(space + 1);
        try {
            switch (verb) {
                case "stop" -> {
                    return false;
                }
                case "help" -> out.println(HELP);
                case "player" -> player(rest.strip());
                case "click" -> click(rest.strip());
                case "use" -> use(rest.strip());
                case "move" -> move(rest.strip());
                case "tab" -> tab(rest);
                case "inv" -> inventory();
                case "state" -> out.print(server.state());
                case "quit" -> {
                    server.quit();
                    out.println("(PlayerQuitEvent fired for Steve)");
                }
                case "death" -> {
                    var event = server.death();
                    out.println("(PlayerDeathEvent fired for Steve: " + event.getDrops().size() + " drop(s), inventory "
                            + (event.getKeepInventory() ? "kept" : "emptied") + ")");
                }
                case "wait" -> waitTicks = Math.max(0, Integer.parseInt(rest.strip()));
                default -> server.run(server.console(), line.strip());
            }
        } catch (RuntimeException ex) {
            out.println("(" + verb + " failed: " + ex + ")");
        }
        return true;
    }

    private void player(String rest) {
        if (rest.startsWith("/")) {
            server.run(server.player(), rest.substring(1));
        } else if (!rest.isEmpty()) {
            if (server.chat(rest).isCancelled()) out.println("(chat line taken by the plug-in)");
        }
    }

    private void click(String rest) {
        String[] parts = rest.split("\\s+");
        int slot = Integer.parseInt(parts[0]);
        ClickType type = parts.length > 1 ? ClickType.valueOf(parts[1].toUpperCase(Locale.ROOT)) : ClickType.LEFT;
        if (!server.player().hasInventoryOpen()) out.println("(Steve has no inventory open; clicking his own)");
        InventoryClickEvent event = server.click(slot, type);
        out.println("(clicked slot " + slot + " " + type.name().toLowerCase(Locale.ROOT)
                + (event.isCancelled() ? ", cancelled" : "") + ")");
    }

    private void use(String rest) {
        int slot = Integer.parseInt(rest);
        PlayerInteractEvent event = server.use(slot);
        out.println("(right-clicked with slot " + slot + ": " + describe(event.getItem())
                + (event.isCancelled() ? ", cancelled" : "") + ")");
    }

    private void move(String rest) {
        String[] parts = rest.split("\\s+");
        if (parts.length != 3) throw new IllegalArgumentException("move <x> <y> <z>");
        server.move(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        out.println("(Steve is at " + StandInServer.where(server.player().getLocation()) + ")");
    }

    private void tab(String partial) {
        List<String> options = server.complete(server.player(), partial.startsWith("/") ? partial.substring(1) : partial);
        out.println("[tab] " + (options.isEmpty() ? "(none)" : String.join(", ", options)));
    }

    private void inventory() {
        Player player = server.player();
        Inventory inventory = player.hasInventoryOpen() ? player.getOpenInventory().getTopInventory() : player.getInventory();
        out.println(player.hasInventoryOpen() ? "Open inventory '" + player.getOpenInventory().getTitle() + "' ("
                + inventory.getSize() + " slots):" : "Steve's inventory:");
        boolean any = false;
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            any = true;
            out.println("  " + slot + ": " + describe(item));
        }
        if (!any) out.println("  (empty)");
    }

    private static String describe(ItemStack item) {
        if (item == null) return "nothing";
        ItemMeta meta = item.getItemMeta();
        String name = meta != null && meta.hasDisplayName() ? " '" + Inbox.plain(meta.displayName()) + "'" : "";
        return item.getType().name().toLowerCase(Locale.ROOT) + (item.getAmount() != 1 ? " x" + item.getAmount() : "") + name;
    }
}
