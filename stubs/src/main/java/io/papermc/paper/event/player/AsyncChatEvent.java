// Stand-in for Paper's AsyncChatEvent: a player sent a chat line, for ShowControl's runs; not Paper's code.
package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

public class AsyncChatEvent extends PlayerEvent implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Component originalMessage;
    private Component message;
    private boolean cancelled;

    /**
     * Always asynchronous here, and the original message is set to the given one; Paper's
     * constructor takes the async flag and the original message as separate arguments.
     */
    public AsyncChatEvent(Player player, Component message) {
        super(player, true);
        this.originalMessage = message;
        this.message = message;
    }

    public Component message() {
        return message;
    }

    public void message(Component message) {
        this.message = message;
    }

    public Component originalMessage() {
        return originalMessage;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
