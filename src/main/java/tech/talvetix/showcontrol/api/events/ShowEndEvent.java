/*
 * Bukkit event posted when a run ends. Show.stop sends CANCELLED only if a run or pause was
 * active, and the tick sends FINISHED after the last cue of a non-looping run. The show's elements
 * are already released when it fires, and it cannot be vetoed.
 */
package tech.talvetix.showcontrol.api.events;

import lombok.Getter;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import tech.talvetix.showcontrol.api.shows.Show;

public class ShowEndEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    private final Show show;
    @Getter
    private final Reason reason;

    public ShowEndEvent(@NotNull Show show, @NotNull Reason reason) {
        this.show = show;
        this.reason = reason;
    }

    @Override
    public @NotNull HandlerList getHandlers() {
        return HANDLERS;
    }

    @SuppressWarnings("unused")
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }

    public enum Reason {FINISHED, CANCELLED}
}
