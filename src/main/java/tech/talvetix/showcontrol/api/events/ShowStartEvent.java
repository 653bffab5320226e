/*
 * Bukkit event that Show.start posts before touching any run state, so a listener that cancels it
 * leaves any current run as it was and makes start return false. Show clamps from to at least 0
 * before posting, then reads it back from the event to place the first cue and the clock.
 */
package tech.talvetix.showcontrol.api.events;

import lombok.Getter;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import tech.talvetix.showcontrol.api.shows.Show;

public class ShowStartEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    private final Show show;
    @Getter
    private final long from;
    /**
     * Only reported: Show applies its own loop argument, so a listener cannot change it here.
     */
    @Getter
    private final boolean loop;
    private boolean cancelled;

    public ShowStartEvent(@NotNull Show show, long from, boolean loop) {
        this.show = show;
        this.from = from;
        this.loop = loop;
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
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    @SuppressWarnings("unused")
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
