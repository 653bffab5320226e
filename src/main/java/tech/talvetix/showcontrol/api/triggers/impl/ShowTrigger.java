/*
 * Controls another show by name: parses an action, a show name and an optional start offset, then
 * when fired looks up that show and starts, loops, stops, pauses or resumes it. starts() lets
 * callers find triggers that would launch a given show.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import lombok.Getter;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.data.DataStorage;
import tech.talvetix.showcontrol.utils.TimeUtil;

@TriggerIdentifier(value = "show",
        minArgs = 2,
        argDesc = "<start|loop|stop|pause|resume> <show> [from]",
        item = Material.BOOK)
public class ShowTrigger extends Trigger {

    @Getter
    private final Action action;
    @Getter
    private final String target;
    /**
     * Start offset in milliseconds, used only by START and LOOP; 0 when the argument is left out.
     */
    private final long from;

    public ShowTrigger() {
        action = null;
        target = null;
        from = 0;
    }

    public ShowTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader reader = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.action = reader.nextEnum(Action.class, "action");
        this.target = reader.next("show");
        // The existence check is skipped while DataStorage is loading, so triggers that point at
        // shows not loaded yet still parse; trigger() looks the show up again at runtime.
        if (!DataStorage.isLoading() && !SCAPI.exists(target)) {
            throw new InvalidArgumentException("Show '" + target + "' does not exist.");
        }
        try {
            // TimeUtil's IllegalArgumentException is rewrapped so parse errors all surface as
            // InvalidArgumentException.
            from = reader.hasNext() ? TimeUtil.toMillis(reader.next("from")) : 0;
        } catch (IllegalArgumentException e) {
            throw new InvalidArgumentException(e.getMessage());
        }
    }

    /**
     * Whether this trigger starts or loops the named show.
     */
    public boolean starts(String show) {
        // The name must match exactly (case-sensitive), and STOP, PAUSE and RESUME never count as
        // starting.
        return target.equals(show) && (action == Action.START || action == Action.LOOP);
    }

    @Override
    public void trigger() {
        // The show is fetched at every firing, so a show deleted after parsing is logged and
        // skipped.
        Optional<Show> show = SCAPI.getShow(target);
        if (show.isEmpty()) {
            ShowControlPlugin.getInstance().getLogger().warning("Show trigger: show " + target + " does not exist.");
            return;
        }

        // START and LOOP differ only in the loop flag passed to start.
        switch (action) {
            case START -> show.get().start(from, false);
            case LOOP -> show.get().start(from, true);
            case STOP -> show.get().cancel();
            case PAUSE -> show.get().pause();
            case RESUME -> show.get().resume();
        }
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        return ArgSpec.complete(player, List.of(
                ArgSpec.value(p -> Arrays.stream(Action.values()).map(a -> a.name().toLowerCase(Locale.ROOT)).toList()),
                ArgSpec.value(p -> new ArrayList<>(SCAPI.getShowsMap().keySet())),
                ArgSpec.value("0s", "10s", "1m")), args);
    }

    /**
     * Parsed through nextEnum, and suggested in lowercase by the tab completer.
     */
    public enum Action {
        START,
        LOOP,
        STOP,
        PAUSE,
        RESUME
    }
}
