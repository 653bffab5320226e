/*
 * Bukkit event that Show.resume posts after re-anchoring the clock and scheduling the tick again.
 * time is the ms position the run continues from, equal to the matching pause event's value.
 * Listeners cannot veto it.
 */
package tech.talvetix.showcontrol.api.events;

import lombok.Getter;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.NotNull;

import tech.talvetix.showcontrol.api.shows.Show;

public class ShowResumeEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    @Getter
    private final Show show;
    @Getter
    private final long time;

    public ShowResumeEvent(@NotNull Show show, long time) {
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
