package tech.talvetix.showcontrol.api.triggers;

import java.util.List;

import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

/**
 * A trigger that can be run as part of a show.
 * <p>
 * The identifier and arguments of a trigger are defined by the {@link TriggerIdentifier} annotation on the class.
 */
@RequiredArgsConstructor
@NoArgsConstructor(force = true)
public abstract class Trigger {
    /**
     * Null only when built by the no-arg constructor (force = true); getDataString turns that into
     * an empty string.
     */
    private final String[] dataString;

    /**
     * Executes this trigger's effect.
     */
    public abstract void trigger();

    /**
     * @param player the player this is for.
     * @param index  which argument the player has.
     * @param arg    the partially entered argument.
     * @return returns the additional arguments to be tab completed, only for the given index.
     */
    public List<String> getArgumentTabComplete(@Nullable Player player, int index, String arg) {
        return List.of();
    }

    /**
     * Auto completes the current arguments.
     * By default this delegates to {@link #getArgumentTabComplete(Player, int, String)} with the last argument.
     *
     * @param player the player this is for.
     * @param args   the current arguments.
     * @return returns the new arguments, the completions are based on the last element in the list.
     */
    public List<String> getArgumentTabComplete(@Nullable Player player, String[] args) {
        // args must hold at least one element; an empty array makes the index -1 and throws
        // ArrayIndexOutOfBoundsException.
        return this.getArgumentTabComplete(player, args.length - 1, args[args.length - 1]);
    }

    /**
     * Releases whatever this trigger holds on to.
     */
    public void remove() {
    }

    /**
     * Positions that can be previewed for this trigger.
     */
    public List<Location> getPreviewLocations() {
        return List.of();
    }

    public String getDataString() {
        if (dataString == null) {
            return "";
        }
        // Joins the raw arguments with single spaces, e.g. ["beam1", "on"] gives "beam1 on".
        return String.join(" ", dataString).trim();
    }

    public String getTriggerId() {
        // The concrete class must carry TriggerIdentifier; without it getAnnotation returns null
        // and this throws NullPointerException.
        return getClass().getAnnotation(TriggerIdentifier.class).value();
    }

    /**
     * @return the trigger id followed by its data, as used in a command.
     */
    public String toCommandString() {
        String data = getDataString();
        // Leaves out the separating space when there is no data, so a bare id has no trailing
        // blank.
        return data.isEmpty() ? getTriggerId() : getTriggerId() + " " + data;
    }
}
