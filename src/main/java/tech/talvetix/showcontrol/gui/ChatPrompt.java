/*
 * Lets a menu or command ask a player for text. ask records a callback per player UUID, and onChat
 * removes it on that player's next chat line, hides the line and hands the plain text to the
 * callback one tick later. A second ask before an answer replaces the first callback, and quitting
 * drops it.
 */
package tech.talvetix.showcontrol.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.utils.Msg;

/**
 * Asks a player a question in chat and takes their next chat line as the answer, without
 * broadcasting it.
 */
public final class ChatPrompt implements Listener {
    /** Chat arrives off the server thread, so the pending answers are shared safely. */
    private static final Map<UUID, Consumer<String>> pending = new ConcurrentHashMap<>();

    public static void ask(Player player, String question, Consumer<String> answer) {
        // Closing the menu first lets the player type the answer into chat.
        player.closeInventory();
        pending.put(player.getUniqueId(), answer);
        Msg.send(player, "<yellow><question>", Msg.arg("question", question));
    }

    /**
     * Lowest priority runs this before other chat listeners, so the answer is cancelled before
     * they handle it.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncChatEvent event) {
        Consumer<String> answer = pending.remove(event.getPlayer().getUniqueId());
        if (answer == null) return;
        event.setCancelled(true);
        String text = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();
        // The answer runs on the server thread, where menus and shows may be touched.
        Bukkit.getScheduler().runTask(ShowControlPlugin.getInstance(), () -> answer.accept(text));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        pending.remove(event.getPlayer().getUniqueId());
    }
}
