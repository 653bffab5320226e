/*
 * Bukkit event that Show.fire posts before running each due cue; a listener that cancels it skips
 * only that cue's trigger, and the show still advances to the next cue. HANDLERS is the one
 * listener list Bukkit reaches through both getHandlers and the static getHandlerList.
 */
package tech.talvetix.showcontrol.api.events;

import lombok.Getter;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import tech.talvetix.showcontrol.api.points.ShowCuePoint;
import tech.talvetix.showcontrol.api.shows.Show;

public class CueTriggerEvent extends Event implements Cancellable {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    private final Show show;
    @Getter
    private final ShowCuePoint cue;
    /**
     * Starts false and changes only through setCancelled; Show reads it as soon as callEvent
     * returns.
     */
    private boolean cancelled;

    public CueTriggerEvent(@NotNull Show show, @NotNull ShowCuePoint cue) {
        this.show = show;
        this.cue = cue;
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
