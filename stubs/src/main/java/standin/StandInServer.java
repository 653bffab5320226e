// Stand-in server: one world, one player (Steve) and the console, driven tick by tick by the console or by tests; not Bukkit's code.
package standin;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.SimpleBlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

import tech.talvetix.showcontrol.libs.guardianbeam.Laser;

public final class StandInServer implements Server {
    public static final String WORLD_NAME = "world";
    public static final String PLAYER_NAME = "Steve";

    private final World world = new World(WORLD_NAME);
    private final Player player = new Player(PLAYER_NAME, new Location(world, 0.5, 64, 0.5));
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Logger logger = Logger.getLogger("StandInServer");
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<String> logs = new ArrayList<>();
    private final LogHandler logHandler = new LogHandler();
    private Thread primaryThread = Thread.currentThread();

    private StandInServer() {
        world.addEntity(player);
    }

    /**
     * A fresh server (world {@code world}, player Steve at 0.5 64 0.5, the console), installed with
     * Bukkit.setServer. Plug-ins still enabled on an earlier stand-in server are disabled first.
     */
    public static StandInServer boot() {
        if (Bukkit.getServer() instanceof StandInServer old) old.shutdown();
        Laser.forgetAll();
        StandInServer server = new StandInServer();
        server.attach(Logger.getLogger("standin"));
        Bukkit.setServer(server);
        return server;
    }

    /** The plug-in's plugin.yml from the classpath (keys such as name and main). */
    public static Map<String, Object> pluginDescription() {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            Map<String, Object> description = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            if (description == null || !(description.get("name") instanceof String) || !(description.get("main") instanceof String))
                throw new IllegalStateException("plugin.yml needs a name and a main class");
            return description;
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("Cannot read plugin.yml", ex);
        }
    }

    /** The name in plugin.yml. */
    public static String pluginName() {
        return (String) pluginDescription().get("name");
    }

    // ---- plug-in life ----

    /** Creates the plug-in of plugin.yml's main class with this data folder, its name and a logger; runs onLoad. */
    public JavaPlugin load(File dataFolder) {
        Map<String, Object> description = pluginDescription();
        String name = (String) description.get("name");
        JavaPlugin plugin;
        try {
            plugin = Class.forName((String) description.get("main"), true, StandInServer.class.getClassLoader())
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create " + description.get("main"), ex);
        }
        Logger pluginLogger = Logger.getLogger(name);
        attach(pluginLogger);
        JavaPluginLoader.init(plugin, name, dataFolder, pluginLogger);
        plugins.add(plugin);
        plugin.onLoad();
        return plugin;
    }

    /** Runs onEnable, then registers the plug-in's commands (CommandHost.enable). */
    public void enable(JavaPlugin plugin) {
        if (plugin.isEnabled()) return;
        JavaPluginLoader.setEnabled(plugin, true);
        try {
            plugin.onEnable();
        } catch (RuntimeException | Error ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), ex);
            disable(plugin);
            throw ex;
        }
        CommandHost.enable(plugin);
    }

    /** Runs onDisable, removes the plug-in's commands, cancels its tasks and unregisters its listeners. */
    public void disable(JavaPlugin plugin) {
        if (!plugin.isEnabled()) return;
        try {
            plugin.onDisable();
        } catch (RuntimeException | Error ex) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), ex);
        }
        CommandHost.disable(plugin);
        scheduler.cancelTasks(plugin);
        pluginManager.unregisterAll(plugin);
        JavaPluginLoader.setEnabled(plugin, false);
    }

    /** Disables every enabled plug-in. */
    public void shutdown() {
        List.copyOf(plugins).reversed().forEach(this::disable);
    }

    // ---- time ----

    /** One server tick: the scheduler's due tasks, then the world (entities age, spent fireworks explode). */
    public void tick() {
        primaryThread = Thread.currentThread();
        scheduler.tick();
        world.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    // ---- who is there ----

    public World world() {
        return world;
    }

    public Player player() {
        return player;
    }

    public ConsoleCommandSender console() {
        return console;
    }

    /** The plug-in log lines so far ({@code [Name] LEVEL: message}), also those of the stand-in's own logger. */
    public List<String> logs() {
        return List.copyOf(logs);
    }

    public void clearLogs() {
        logs.clear();
    }

    // ---- what Steve does ----

    /** Runs a command line (a leading / is optional) as the sender; false when it failed. */
    public boolean run(CommandSender sender, String line) {
        return CommandHost.dispatch(sender, line);
    }

    /** The completions of the last word of a partial command line, for the sender. */
    public List<String> complete(CommandSender sender, String partialLine) {
        return CommandHost.complete(sender, partialLine);
    }

    /** Steve says the text: AsyncChatEvent, then (unless cancelled) {@code <Steve> text} to everyone. */
    public AsyncChatEvent chat(String text) {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text));
        // The event is fired on the caller's thread, while a real server fires player chat as
        // AsyncChatEvent off the main thread. The line then goes to every online player and the
        // console as plain concatenation; the event's renderer and viewers are ignored.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            Component line = Component.text("<" + player.getName() + "> ").append(event.message());
            getOnlinePlayers().forEach(p -> p.sendMessage(line));
            console.sendMessage(line);
        }
        return event;
    }

    /**
     * Steve clicks a raw slot of his open view (the open inventory's slots first, then his own 36) —
     * only the event; items are not moved.
     */
    public InventoryClickEvent click(int rawSlot, ClickType click) {
        InventoryView view = player.getOpenInventory();
        if (rawSlot < 0 || rawSlot >= view.countSlots())
            throw new IllegalArgumentException("Slot " + rawSlot + " is not in 0-" + (view.countSlots() - 1));
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
        pluginManager.callEvent(event);
        return event;
    }

    /** Steve selects the hotbar slot and right-clicks the air holding its item. */
    public PlayerInteractEvent use(int hotbarSlot) {
        player.getInventory().setHeldItemSlot(hotbarSlot);
        ItemStack item = player.getInventory().getItem(hotbarSlot);
        // The event fires even when the slot is empty. A real client sends nothing for a
        // right-click on air with an empty hand, so Bukkit raises no event then.
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item, null, EquipmentSlot.HAND);
        pluginManager.callEvent(event);
        return event;
    }

    public void move(double x, double y, double z) {
        Location at = player.getLocation();
        player.teleport(new Location(world, x, y, z, at.getYaw(), at.getPitch()));
    }

    /** Fires PlayerQuitEvent for Steve (he stays online in the stand-in). */
    public PlayerQuitEvent quit() {
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game"));
        pluginManager.callEvent(event);
        return event;
    }

    /** Fires PlayerDeathEvent for Steve with his items as drops; his inventory is emptied unless kept. */
    public PlayerDeathEvent death() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : player.getInventory().getContents()) if (item != null) drops.add(item.clone());
        PlayerDeathEvent event = new PlayerDeathEvent(player, drops, Component.text(player.getName() + " died"));
        pluginManager.callEvent(event);
        // The drops list is only handed back inside the event. A real server would also drop those
        // items into the world, and nothing here spawns them.
        if (!event.getKeepInventory()) player.getInventory().clear();
        return event;
    }

    // ---- the world state as text ----

    public String state() {
        StringBuilder out = new StringBuilder();
        out.append("World '").append(world.getName()).append("' at tick ").append(scheduler.currentTick()).append('\n');
        out.append("Player ").append(player.getName()).append(" at ").append(where(player.getLocation()))
                .append(", holding slot ").append(player.getInventory().getHeldItemSlot());
        if (player.hasInventoryOpen()) out.append(", viewing '").append(player.getOpenInventory().getTitle()).append('\'');
        out.append('\n');
        Component bar = player.lastActionBar();
        out.append("  action bar: ").append(bar == null ? "(none)" : Inbox.plain(bar)).append('\n');
        List<Entity> entities = world.getEntities().stream().filter(e -> !(e instanceof Player)).toList();
        out.append("Entities (").append(entities.size()).append("):\n");
        for (Entity e : entities) {
            out.append("  ").append(e.getClass().getSimpleName()).append(" at ").append(where(e.getLocation()));
            String details = e.standInDescription();
            if (!details.isEmpty()) out.append(": ").append(details);
            if (!e.isVisibleByDefault()) out.append(player.canSee(e) ? " (shown to Steve only)" : " (hidden)");
            out.append('\n');
        }
        List<Laser> lasers = Laser.startedLasers();
        out.append("Lasers (").append(lasers.size()).append("):\n");
        for (Laser laser : lasers) {
            out.append("  ").append(laser.getClass().getSimpleName()).append(" from ").append(where(laser.getStart()))
                    .append(" to ").append(where(laser.getEnd())).append('\n');
        }
        List<Block> blocks = world.changedBlocks();
        out.append("Changed blocks (").append(blocks.size()).append("):\n");
        for (Block b : blocks) {
            out.append("  ").append(b.getX()).append(' ').append(b.getY()).append(' ').append(b.getZ()).append(": ")
                    .append(b.getBlockData().getAsString()).append('\n');
        }
        out.append("Particles so far: ").append(counts(world.particleCounts().entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey().name().toLowerCase(Locale.ROOT), Map.Entry::getValue)))).append('\n');
        out.append("Sounds so far: ").append(counts(world.soundCounts())).append('\n');
        out.append("Spawned so far: ").append(counts(world.spawnCounts())).append('\n');
        List<Firework> exploded = world.detonatedFireworks();
        out.append("Fireworks exploded: ").append(exploded.size());
        if (!exploded.isEmpty()) {
            Firework last = exploded.getLast();
            out.append(" (last at ").append(where(last.getLocation())).append(": ").append(last.standInDescription()).append(')');
        }
        return out.append('\n').toString();
    }

    private static String counts(Map<String, Integer> counts) {
        if (counts.isEmpty()) return "(none)";
        return new java.util.TreeMap<>(counts).entrySet().stream().map(e -> e.getKey() + " x" + e.getValue())
                .collect(Collectors.joining(", "));
    }

    /** {@code world x y z}, with up to 3 decimals. */
    public static String where(Location l) {
        return (l.getWorld() == null ? "?" : l.getWorld().getName()) + " " + num(l.getX()) + " " + num(l.getY())
                + " " + num(l.getZ());
    }

    private static String num(double d) {
        String s = String.format(Locale.ROOT, "%.3f", d);
        s = s.replaceAll("0+$", "");
        s = s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
        return s.equals("-0") ? "0" : s;
    }

    // ---- Server ----

    @Override
    public String getName() {
        return "StandInServer";
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return player.isOnline() ? List.of(player) : List.of();
    }

    @Override
    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(String name) {
        String prefix = name.toLowerCase(Locale.ROOT);
        return getOnlinePlayers().stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(prefix))
                .findFirst().orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    @Override
    public BlockData createBlockData(Material material) {
        return material.createBlockData();
    }

    @Override
    public BlockData createBlockData(String data) {
        return SimpleBlockData.parse(data);
    }

    @Override
    public BlockData createBlockData(Material material, String data) {
        return SimpleBlockData.parse(material, data);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0)
            throw new IllegalArgumentException("Chests must have a size that is a multiple of 9 between 9 and 54, not " + size);
        return new Inventory(owner, size, title);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size) {
        return createInventory(owner, size, Component.text("Chest"));
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return CommandHost.dispatch(sender, commandLine);
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public int getCurrentTick() {
        return (int) scheduler.currentTick();
    }

    @Override
    public boolean isPrimaryThread() {
        // This compares with the thread that built the server or, later, the one that last called
        // tick. Bukkit instead answers for its fixed main server thread.
        return Thread.currentThread() == primaryThread;
    }

    // ---- logs ----

    /** Keeps the logger's lines in this server (and prints them while the console runs). */
    private void attach(Logger target) {
        for (Handler h : target.getHandlers()) if (h instanceof LogHandler) target.removeHandler(h);
        target.addHandler(logHandler);
        target.setUseParentHandlers(!Inbox.echoing());
    }

    private final class LogHandler extends Handler {
        @Override
        public void publish(LogRecord record) {
            if (!isLoggable(record)) return;
            String message = record.getMessage();
            if (record.getParameters() != null && record.getParameters().length > 0)
                message = java.text.MessageFormat.format(message, record.getParameters());
            String line = "[" + record.getLoggerName() + "] "
                    + (record.getLevel() == Level.INFO ? "" : record.getLevel() + ": ") + message;
            Throwable thrown = record.getThrown();
            if (thrown != null) line += " (" + thrown + ")";
            logs.add(line);
            if (Inbox.echoing()) {
                if (thrown != null) {
                    StringWriter trace = new StringWriter();
                    thrown.printStackTrace(new PrintWriter(trace));
                    Inbox.echo(line + "\n" + trace.toString().stripTrailing());
                } else {
                    Inbox.echo(line);
                }
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }
}
