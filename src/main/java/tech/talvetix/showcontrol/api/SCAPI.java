/*
 * Holds the two process-wide registries that everything else goes through: shows by exact name and
 * trigger classes by id. Creating, adding, renaming and deleting a show keep the in-memory map,
 * the shows file and the schedules in step, and each change is written at once through
 * DataStorage. getTrigger turns a command string such as "command setblock 1 64 1 stone" into a
 * trigger: it looks up the first word, checks minArgs and calls the class's String[] constructor
 * by reflection. getTabComplete uses the no-argument constructor instead.
 */
package tech.talvetix.showcontrol.api;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.exceptions.InvalidTriggerException;
import tech.talvetix.showcontrol.api.exceptions.TooFewArgumentsException;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.data.DataStorage;
import tech.talvetix.showcontrol.data.Schedules;

/**
 * The registry of shows, by their exact name, and of trigger classes, by their {@link TriggerIdentifier} id.
 */
public final class SCAPI {
    private static final Map<String, Show> shows = new HashMap<>();
    private static final Map<String, Class<? extends Trigger>> triggers = new HashMap<>();

    private SCAPI() {
    }

    /**
     * The live map of shows; DataStorage fills it at load.
     */
    public static Map<String, Show> getShowsMap() {
        // The same mutable map, not a copy: DataStorage.load clears and refills it, and onDisable
        // stops every value in it.
        return shows;
    }

    public static Optional<Show> getShow(String name) {
        return Optional.ofNullable(shows.get(name));
    }

    public static boolean exists(String name) {
        return shows.containsKey(name);
    }

    public static boolean isValidName(String name) {
        // The whole name must match: 1 to 64 letters, digits, underscores or hyphens, so "main_2"
        // passes and "my show" or a 65-character name does not.
        return name.matches("[A-Za-z0-9_-]{1,64}");
    }

    public static Show create(String name) {
        Show show = new Show(name);
        add(show);
        return show;
    }

    /** Stores and saves a show built elsewhere, such as a copy. */
    public static void add(Show show) {
        shows.put(show.getName(), show);
        DataStorage.save(show);
    }

    /**
     * Stops the show, releases what its triggers hold and drops its stored data and schedules.
     */
    public static boolean delete(String name) {
        Show show = shows.remove(name);
        if (show == null) return false;
        show.stop();
        show.getCuePoints().forEach(cue -> cue.getData().remove());
        DataStorage.delete(name);
        Schedules.removeShow(name);
        return true;
    }

    /** Moves a show, with its cues, stored data and schedules, to a new name. */
    public static boolean rename(String from, String to) {
        // The old file entry is dropped before add saves the show under the new name; the new Show
        // takes the same cue list, so cue ids stay the same.
        Show show = shows.remove(from);
        if (show == null) return false;
        show.stop();
        DataStorage.delete(from);
        add(new Show(to, show.getCuePoints()));
        Schedules.renameShow(from, to);
        return true;
    }

    public static Map<String, Class<? extends Trigger>> getTriggers() {
        return Collections.unmodifiableMap(triggers);
    }

    /** Registers a trigger class under the id of its {@link TriggerIdentifier}. */
    public static void registerTrigger(Class<? extends Trigger> type) {
        // The class must carry @TriggerIdentifier; registering a second class with the same id
        // replaces the first.
        triggers.put(type.getAnnotation(TriggerIdentifier.class).value(), type);
    }

    /**
     * Builds a trigger from {@code <id> [args...]}.
     */
    public static Trigger getTrigger(String data)
            throws InvalidTriggerException, TooFewArgumentsException, InvalidArgumentException {
        // Runs of spaces count as one separator, so "command  say hi" gives the id command and the
        // args say and hi.
        String[] words = data.trim().split(" +");
        Class<? extends Trigger> type = triggers.get(words[0]);
        if (type == null) {
            throw new InvalidTriggerException("Unknown trigger '" + words[0] + "'.");
        }
        TriggerIdentifier id = type.getAnnotation(TriggerIdentifier.class);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (args.length < id.minArgs()) {
            throw new TooFewArgumentsException("Too few arguments. Usage: " + id.value() + " " + id.argDesc());
        }
        // A constructor that throws is unwrapped: InvalidArgumentException and unchecked
        // exceptions reach the caller unchanged, so their messages reach the user, while any other
        // cause is wrapped in InvalidTriggerException.
        try {
            return type.getConstructor(String[].class).newInstance((Object) args);
        } catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof InvalidArgumentException invalid) throw invalid;
            if (ex.getCause() instanceof RuntimeException runtime) throw runtime;
            throw new InvalidTriggerException("Couldn't create trigger '" + id.value() + "'.", ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new InvalidTriggerException("Couldn't create trigger '" + id.value() + "'.", ex);
        }
    }

    /** The text shown to users for a failure to build a trigger. */
    public static String describeError(Exception ex) {
        // An exception without a message falls back to its simple class name, e.g.
        // "NullPointerException".
        return ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName();
    }

    /** The completions of a placeholder instance of the trigger; an unknown id gives none. */
    public static List<String> getTabComplete(String id, @Nullable Player player, String[] tokens) {
        Class<? extends Trigger> type = triggers.get(id);
        if (type == null) return List.of();
        try {
            // The no-argument constructor is used because the arguments typed so far may not yet
            // build a valid trigger; any reflective failure gives no completions.
            return type.getConstructor().newInstance().getArgumentTabComplete(player, tokens);
        } catch (ReflectiveOperationException ex) {
            return List.of();
        }
    }
}
