/*
 * Runs live recording sessions, one per player and keyed by UUID in a static map, that add cues to
 * a show at the current position of a timer. Starting a session backs up and clears the inventory,
 * puts tagged tool items in the hotbar and starts one shared action-bar task. Right-clicks on
 * tagged items go through onInteract to the timer toggle, undo, stop or record logic. While
 * running, the timeline position comes from a nanoTime anchor; while paused, it is the frozen
 * pausedAt value, and the show is paused or resumed in step. stop restores the backup, cancels the
 * show and ends the shared task once no session is left; quitting and dying also call stop.
 */
package tech.talvetix.showcontrol.record;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.points.ShowCuePoint;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.api.shows.ShowContext;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.ItemBuilder;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * Lets a player build a show live: cue templates are recorded as cues at the
 * current position of a built-in timer. The show runs along with the timer, so
 * pausing the timer pauses the show, and resuming continues where it left off.
 *
 * <p>Tools, shown in the player's hotbar:
 * <ul>
 *   <li>slot 1 - clock: start/pause the timer</li>
 *   <li>slots 2-7 - templates (a trigger spec): right-click to record the cue</li>
 *   <li>slot 8 - arrow: undo the last recorded cue</li>
 *   <li>slot 9 - barrier: stop recording and restore the inventory</li>
 * </ul>
 * Recording only works while the timer runs, and runs the trigger immediately.
 * The action bar shows the timer state, time and show name.
 */
public final class Recorder implements Listener {
    /**
     * Template slots are hotbar indices 1 to 6, between the clock at 0 and the arrow at 7, so
     * raising this would overwrite those tools.
     */
    public static final int MAX_TEMPLATES = 6;
    private static final Map<UUID, Session> sessions = new HashMap<>();
    /**
     * Created lazily because it needs the plugin instance; tools carry it as a persistent-data
     * tag, and onInteract reads it to recognise them.
     */
    private static NamespacedKey key;
    /**
     * One task serves all sessions; it is null while no session exists, started by ensureHud and
     * cancelled by stop when the map empties.
     */
    private static BukkitTask hud;

    private static NamespacedKey key() {
        if (key == null) {
            key = new NamespacedKey(ShowControlPlugin.getInstance(), "record_tool");
        }
        return key;
    }

    private static final class Session {
        private final Player player;
        private final Show show;
        private final ItemStack[] backup;
        private final List<String> templates = new ArrayList<>();
        private final Deque<ShowCuePoint> recorded = new ArrayDeque<>();
        /**
         * Chosen so that (now - anchor) / 1,000,000 gives the timeline in ms, which lets a resume
         * continue from pausedAt.
         */
        private long anchorNanos; // running: timeline = (now - anchor) converted to ms
        /**
         * toggleTimer treats 0 as "never started" and then starts the show from the beginning.
         */
        private long pausedAt = 0; // paused: the timeline time (ms)
        private boolean running;

        private Session(Player player, Show show) {
            this.player = player;
            this.show = show;
            // Taken before start clears the inventory; stop puts it back.
            this.backup = player.getInventory().getContents().clone();
        }

        /** the current position on the show timeline, in ms */
        private long time() {
            // Integer division truncates to whole milliseconds.
            return running ? (System.nanoTime() - anchorNanos) / 1_000_000L : pausedAt;
        }
    }

    public static boolean isRecording(Player player) {
        return sessions.containsKey(player.getUniqueId());
    }

    public static void start(Player player, Show show) {
        // Stopping first restores the real inventory, so the new backup does not capture the
        // previous session's tools.
        if (isRecording(player)) {
            stop(player);
        }
        Session session = new Session(player, show);
        sessions.put(player.getUniqueId(), session);
        // Clearing before giveTools leaves only the tools in the inventory.
        player.getInventory().clear();
        giveTools(session);
        ensureHud();
        Msg.ok(player, "Recording <white><show></white>. " +
                "Add cue templates with <white>/sc record add <trigger> [args]</white>.", Msg.arg("show", show.getName()));
        Msg.send(player, "<gray>Right-click the clock to start/pause the timer, a template to record it, " +
                "the arrow to undo, and the barrier to stop.");
    }

    /** Adds a cue template. @return an error message, or {@code null} on success */
    @Nullable
    public static String addTemplate(Player player, String data) {
        Session session = sessions.get(player.getUniqueId());
        if (session == null) {
            return "You are not recording, use /sc record start <show>.";
        }
        // The count is checked before the spec is parsed, so a full set is rejected without
        // creating a trigger.
        if (session.templates.size() >= MAX_TEMPLATES) {
            return "You can have at most " + MAX_TEMPLATES + " templates.";
        }
        Trigger test;
        try {
            // validate the trigger spec
            test = SCAPI.getTrigger(data);
        } catch (Exception ex) {
            return "Couldn't create the trigger: " + SCAPI.describeError(ex);
        }
        // The trigger only proves the spec parses; only the string is kept, and record parses it
        // again each time.
        test.remove();
        session.templates.add(data);
        // Rebuilds the hotbar so the new template shows in its slot.
        giveTools(session);
        return null;
    }

    public static void stop(Player player) {
        Session session = sessions.remove(player.getUniqueId());
        if (session == null) {
            return; // no session, no inventory, no messages
        }
        // Only a running or paused show is cancelled; elements are released in every case.
        if (session.show.isRunning() || session.show.isPaused()) {
            session.show.cancel();
        }
        session.show.releaseElements();
        player.getInventory().setContents(session.backup);
        Msg.ok(player, "Recording stopped, <white><count></white> cue(s) recorded.", Msg.arg("count", session.recorded.size()));
        // The shared HUD ends only with the last session.
        if (sessions.isEmpty() && hud != null) {
            hud.cancel();
            hud = null;
        }
    }

    public static void stopAll() {
        // Iterates over a copy because stop removes entries from the map.
        new ArrayList<>(sessions.values()).forEach(s -> stop(s.player));
    }

    // -------- hotbar tools --------

    private static void giveTools(Session session) {
        PlayerInventory inv = session.player.getInventory();
        inv.setItem(0, tool(Material.CLOCK, "timer", "<yellow>Start / pause timer"));
        // Template i goes in slot i + 1 and is tagged "template:i", which onInteract turns back
        // into the index; slots with no template are emptied.
        for (int i = 0; i < MAX_TEMPLATES; i++) {
            if (i >= session.templates.size()) {
                inv.setItem(i + 1, null);
                continue;
            }
            String data = session.templates.get(i);
            Material icon = iconOf(data);
            inv.setItem(i + 1, new ItemBuilder(icon)
                    .name(Msg.parse("<aqua>Record: <white><data>", Msg.arg("data", data)))
                    .tag(key(), "template:" + i)
                    .getItemStack());
        }
        inv.setItem(7, tool(Material.ARROW, "undo", "<gold>Undo last cue"));
        inv.setItem(8, tool(Material.BARRIER, "stop", "<red>Stop recording"));
    }

    private static Material iconOf(String data) {
        // The first word of the spec is the trigger id, e.g. "  foo a b" trims and splits to
        // "foo". An unknown id, a class without the annotation or a non-item material all fall
        // back to NOTE_BLOCK.
        Class<? extends Trigger> type = SCAPI.getTriggers().get(data.trim().split(" +")[0]);
        TriggerIdentifier id = type == null ? null : type.getAnnotation(TriggerIdentifier.class);
        Material m = id == null ? Material.NOTE_BLOCK : id.item();
        return m.isItem() ? m : Material.NOTE_BLOCK;
    }

    private static ItemStack tool(Material material, String id, String name) {
        return new ItemBuilder(material).name(name).tag(key(), id).getItemStack();
    }

    private static void ensureHud() {
        if (hud != null) {
            return;
        }
        // Refreshes every 2 ticks, so the shown time stays close to time().
        hud = Bukkit.getScheduler().runTaskTimer(ShowControlPlugin.getInstance(), () -> {
            for (Session s : sessions.values()) {
                s.player.sendActionBar(Msg.parse((s.running ? "<red>● REC " : "<gray>❚❚ PAUSED ") +
                        "<white>" + TimeUtil.makeReadable(s.time()) + " <gray>| <aqua><show>", Msg.arg("show", s.show.getName())));
            }
        }, 0L, 2L);
    }

    // -------- events --------

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        Session session = sessions.get(event.getPlayer().getUniqueId());
        // Only main-hand interactions count, so one click is not handled twice.
        if (session == null || event.getHand() != EquipmentSlot.HAND) {
            return;
        }
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        ItemStack item = event.getItem();
        String tool = item != null && item.getItemMeta() != null ?
                item.getItemMeta().getPersistentDataContainer().get(key(), PersistentDataType.STRING) : null;
        // Items without the tag are ignored.
        if (tool == null) {
            return;
        }
        // Cancelled so the tool's normal use, such as placing the barrier block, does not happen.
        event.setCancelled(true);
        Player player = event.getPlayer();
        switch (tool) {
            case "timer" -> toggleTimer(session);
            case "undo" -> {
                // Undo is last-in first-out and only reaches cues recorded in this session.
                ShowCuePoint last = session.recorded.pollLast();
                if (last == null) {
                    Msg.error(player, "Nothing to undo.");
                    return;
                }
                session.show.removePoint(last);
                Msg.send(player, "<gold>Removed cue at <white><time>", Msg.arg("time", TimeUtil.makeReadable(last.getTime())));
            }
            case "stop" -> stop(player);
            default -> {
                if (!tool.startsWith("template:")) {
                    return;
                }
                // For example "template:3" gives 3; the bounds check skips a tag whose template
                // index is out of range.
                int index = Integer.parseInt(tool.substring("template:".length()));
                if (index < session.templates.size()) {
                    record(session, session.templates.get(index));
                }
            }
        }
    }

    private static void toggleTimer(Session session) {
        if (session.running) {
            // The time must be read while running is still true, otherwise time() would return the
            // old pausedAt.
            session.pausedAt = session.time();
            session.running = false;
            session.show.pause();
            return;
        }
        // Example: pausedAt 5,000 ms gives anchor = now - 5,000,000,000 ns, so time() returns
        // 5,000 right away and counts on from there.
        session.anchorNanos = System.nanoTime() - session.pausedAt * 1_000_000L;
        session.running = true;
        // A paused show resumes, and a never-started timer starts the show at 0; otherwise only
        // the timer moves on and the show is left as it is.
        if (session.show.isPaused()) {
            session.show.resume();
        } else if (session.pausedAt == 0) {
            session.show.start(0, false);
        }
    }

    private static void record(Session session, String data) {
        if (!session.running) {
            Msg.error(session.player, "Start the timer first (right-click the clock).");
            return;
        }
        // The time is taken before the trigger is built, so parsing time does not shift the cue.
        long time = session.time();
        Trigger trigger;
        try {
            trigger = SCAPI.getTrigger(data);
        } catch (Exception ex) {
            Msg.error(session.player, "Couldn't create the trigger: <msg>", Msg.arg("msg", SCAPI.describeError(ex)));
            return;
        }
        // The trigger is removed before stopping, so it is not left behind when the show no longer
        // exists.
        if (!SCAPI.exists(session.show.getName())) {
            trigger.remove();
            Msg.error(session.player, "The show was deleted.");
            stop(session.player);
            return;
        }
        // The cue is added before it runs, so a cue that throws is still recorded and can be
        // undone.
        session.recorded.add(session.show.addCue(time, trigger));
        try {
            // run the recorded cue right away
            ShowContext.run(session.show, trigger::trigger);
        } catch (Exception ex) {
            Msg.error(session.player, "The cue failed: <msg>", Msg.arg("msg", String.valueOf(ex.getMessage())));
        }
        session.player.sendActionBar(Msg.parse("<green>Recorded <white><data></white> at <white><time>",
                Msg.arg("data", data), Msg.arg("time", TimeUtil.makeReadable(time))));
    }

    /**
     * Any inventory click is blocked during a session so the tools stay in place.
     */
    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player p && isRecording(p)) {
            event.setCancelled(true);
        }
    }

    /**
     * Dropping a tool is blocked as well.
     */
    @EventHandler(ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (isRecording(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    /**
     * Swapping hands is blocked so tools don't reach the off hand, which onInteract ignores.
     */
    @EventHandler(ignoreCancelled = true)
    public void onSwap(PlayerSwapHandItemsEvent event) {
        if (isRecording(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        stop(event.getPlayer());
    }

    /**
     * LOWEST runs this first, so later handlers see the restored inventory and the empty drop
     * list.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onDeath(PlayerDeathEvent event) {
        if (!isRecording(event.getPlayer())) {
            return;
        }
        // restore the backed-up inventory and keep it, so the tools are never dropped
        stop(event.getPlayer());
        // The restored inventory is kept and not dropped, so nothing is lost or duplicated on
        // death.
        event.getDrops().clear();
        event.setKeepInventory(true);
    }
}
