/*
 * Reads a beam name followed either by on or off, or by a location and an optional speed, and on
 * each run forwards this as an on, off or move call to the Beams instance a subclass supplies
 * through beams(). A move trigger resolves its location and acquires the beam while its data is
 * read, and records that in acquired; on and off triggers acquire nothing. remove() releases an
 * acquired beam at most once. A move whose location no longer resolves at run time is logged and
 * skipped.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.elements.Beams;

/**
 * Controls a named beam: moves it, switches it on or off.
 */
abstract class BeamTrigger extends Trigger {
    private final String name;
    private final Action action;
    @Nullable
    private final ShowLocation target;
    private final double speed;
    private boolean acquired;

    private enum Action {MOVE, ON, OFF}

    /**
     * Leaves name and target null and acquired false, so remove() does nothing for this instance.
     */
    protected BeamTrigger() {
        name = null;
        action = Action.MOVE;
        target = null;
        speed = 0;
    }

    protected BeamTrigger(String[] data) throws InvalidArgumentException {
        super(data);

        ArgReader reader = new ArgReader(data,
                getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.name = reader.next("name");
        String next = reader.peek();

        // peek tests the word without consuming it; any word other than on or off is left in place
        // as the start of a location.
        if ("on".equalsIgnoreCase(next) || "off".equalsIgnoreCase(next)) {
            reader.next("action");
            this.action = next.toLowerCase(Locale.ROOT).equals("on") ? Action.ON : Action.OFF;
            this.target = null;
            this.speed = 0;
            return;
        }

        this.action = Action.MOVE;
        this.target = reader.nextLocation();
        // Speed defaults to 0.1 when omitted.
        this.speed = reader.optDouble("speed", 0.1);

        Location location = this.target.resolve();
        // Rejecting here happens before acquire, so no beam is held for a location that cannot be
        // used.
        if (location == null) {
            throw new InvalidArgumentException("The location " + this.target + " is not available (world not loaded?).");
        }
        this.beams().acquire(this.name, location);
        // Set only after acquire returns, so remove() releases only what was acquired.
        this.acquired = true;
    }

    protected abstract Beams beams();

    @Override
    public void trigger() {
        switch (this.action) {
            case MOVE -> {
                Location location = this.target.resolve();
                if (location == null) {
                    ShowControlPlugin.getInstance().getLogger().warning("Can't move beam "
                            + this.name + ": location " + this.target + " is not available.");
                    return;
                }
                this.beams().move(this.name, location, this.speed);
            }
            case ON -> this.beams().on(this.name);
            case OFF -> this.beams().off(this.name);
        }
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        // The second argument suggests on and off; any other word goes on to a location and then a
        // speed value.
        List<ArgSpec> specs = List.of(
                ArgSpec.value(p -> new ArrayList<>(this.beams().names())), //NON-NLS
                new ArgSpec.Branch(Map.of(
                        "on", List.of(),
                        "off", List.of()
                ), List.of(
                        ArgSpec.loc(),
                        ArgSpec.value("0.1", "0.05", "0.2", "1") //NON-NLS
                ))
        );
        return ArgSpec.complete(player, specs, args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        Location location = this.target == null ? null : this.target.resolve();
        return location == null ? List.of() : List.of(location);
    }

    @Override
    public void remove() {
        if (this.acquired) {
            // Cleared before release, so a repeated remove() call releases the beam only once.
            this.acquired = false;
            this.beams().release(this.name);
        }
    }
}
