/*
 * Bukkit event that Show.pause posts after cancelling the tick task. time is the frozen timeline
 * position in ms that resume continues from. The pause has already happened, so listeners cannot
 * veto it.
 */
package tech.talvetix.showcontrol.api.events;

import lombok.Getter;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import tech.talvetix.showcontrol.api.shows.Show;

public class ShowPauseEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    private final Show show;
    @Getter
    private final long time;

    public ShowPauseEvent(@NotNull Show show, long time) {
        this.show = show;
        this.time = time;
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
