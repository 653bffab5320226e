package tech.talvetix.showcontrol.preview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitTask;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.points.ShowCuePoint;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * Shows labels and particles at the preview locations of a show's cues in the
 * viewer's world. Only the viewer sees their preview labels and particles, so
 * concurrent previews from several players do not interfere with each other.
 */
public final class Preview implements Listener {
    /** Maximum cue lines listed under a single label. */
    private static final int MAX_LINES = 6;

    /**
     * Ends one preview: both tasks are cancelled before the labels are removed, so the particle
     * task never runs against a finished session.
     */
    private record Session(List<TextDisplay> labels, BukkitTask particles, BukkitTask timeout) {
        void stop() {
            particles.cancel();
            timeout.cancel();
            labels.forEach(Entity::remove);
        }
    }

    /**
     * At most one preview per player, keyed by UUID.
     */
    private static final Map<UUID, Session> sessions = new HashMap<>();

    /**
     * Starts a preview of the locations of the given show's cues, visible to
     * the given player only.
     *
     * @param player the viewer
     * @param show the previewed show
     * @param seconds how long the preview stays
     */
    public static void start(Player player, Show show, int seconds) {
        // A new preview replaces the old one. Without this, the put below would drop the old
        // session while its labels and tasks lived on.
        stop(player);
        // group cue lines by block, remember the first exact location within that block
        Map<Location, List<String>> byBlock = new LinkedHashMap<>();
        // Labels and particles sit at the first exact location seen in each block, not at the
        // block corner.
        Map<Location, Location> exact = new HashMap<>();
        int withoutLocation = 0;
        for (ShowCuePoint cue : show.getCuePoints()) {
            List<Location> locations;
            // A cue whose locations can't be read counts as a cue without a location, instead of
            // ending the whole preview.
            try {
                locations = cue.getData().getPreviewLocations();
            } catch (RuntimeException ex) {
                locations = List.of(); // counted as a cue without a location
            }
            // Cues whose locations are all in other worlds are skipped, but not counted here.
            if (locations.isEmpty()) {
                withoutLocation++;
            }
            for (Location loc : locations) {
                if (loc.getWorld() == null || !loc.getWorld().equals(player.getWorld())) {
                    continue;
                }
                Location block = loc.toBlockLocation();
                exact.putIfAbsent(block, loc);
                byBlock.computeIfAbsent(block, k -> new ArrayList<>())
                        .add(TimeUtil.makeReadable(cue.getTime()) + " " + cue.getData().getTriggerId());
            }
        }
        // No session is stored in this case. Any earlier preview is already stopped.
        if (byBlock.isEmpty()) {
            Msg.error(player, "No cues of this show have a location in your world.");
            return;
        }
        List<TextDisplay> labels = new ArrayList<>();
        List<Location> points = new ArrayList<>();
        for (Map.Entry<Location, List<String>> entry : byBlock.entrySet()) {
            Location at = exact.get(entry.getKey());
            points.add(at);
            List<String> lines = entry.getValue();
            StringBuilder text = new StringBuilder();
            // Example: with 9 lines, 6 are shown, followed by "+3 more".
            for (int i = 0; i < Math.min(MAX_LINES, lines.size()); i++) {
                if (i > 0) {
                    text.append("<newline>");
                }
                // Escaped so that a trigger id holding angle brackets is shown as text, not read
                // as a MiniMessage tag.
                text.append("<aqua>").append(MiniMessage.miniMessage().escapeTags(lines.get(i)));
            }
            if (lines.size() > MAX_LINES) {
                text.append("<newline><gray>+").append(lines.size() - MAX_LINES).append(" more");
            }
            TextDisplay label = at.getWorld().spawn(at.clone().add(0, 0.8, 0), TextDisplay.class, d -> {
                // Not persistent, so a label is not saved with the chunk if the server stops
                // during a preview.
                d.setPersistent(false);
                // Hidden from everyone, then shown to the viewer alone by showEntity below.
                d.setVisibleByDefault(false);
                d.setBillboard(Display.Billboard.CENTER);
                // readable through walls
                d.setSeeThrough(true);
                d.text(Msg.parse(text.toString()));
            });
            player.showEntity(ShowControlPlugin.getInstance(), label);
            labels.add(label);
        }
        Particle.DustOptions dust = new Particle.DustOptions(Color.AQUA, 1.5f);
        // Runs now and then every 10 ticks, so particles appear twice a second. They are sent to
        // the viewer only.
        BukkitTask particles = Bukkit.getScheduler().runTaskTimer(ShowControlPlugin.getInstance(), () -> {
            for (Location p : points) {
                player.spawnParticle(Particle.DUST, p, 6, 0.15, 0.15, 0.15, 0, dust);
            }
        }, 0L, 10L);
        // Seconds to ticks as a long, e.g. 30 s gives 600 ticks.
        BukkitTask timeout = Bukkit.getScheduler().runTaskLater(ShowControlPlugin.getInstance(), () -> stop(player), seconds * 20L);
        sessions.put(player.getUniqueId(), new Session(labels, particles, timeout));
        Msg.ok(player, "Previewing <white><count></white> location(s) of <white><show></white> for <seconds>s. " +
                        "<gray>(<none> cue(s) without a location)",
                Msg.arg("count", points.size()),
                Msg.arg("show", show.getName()),
                Msg.arg("seconds", seconds),
                Msg.arg("none", withoutLocation));
    }

    /**
     * Ends the preview of a player, if there is one.
     *
     * @return {@code true} if there was a preview to end
     */
    public static boolean stop(Player player) {
        Session session = sessions.remove(player.getUniqueId());
        if (session == null) {
            return false;
        }
        session.stop();
        return true;
    }

    /**
     * Ends every running preview.
     */
    public static void stopAll() {
        // Session.stop does not touch the map, so iterating and clearing afterwards is safe from
        // concurrent modification.
        sessions.values().forEach(Session::stop);
        sessions.clear();
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Removes the labels of a player who leaves, since no one else can see them.
        stop(event.getPlayer());
    }
}
