/*
 * Parses a beam group name and an action, then applies that action to each member of the group
 * when fired. The constructor requires the group to exist in BeamGroups. Only for move does it
 * read a target location and an optional speed. trigger() looks the group up again by name and
 * passes each member name to the beam controller of the group's kind. Tab completion offers the
 * known group names, then branches on the action word.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.data.BeamGroups;

/**
 * Drives every member of a beam group at once: move them all to one location, or switch them all
 * on or off.
 */
@TriggerIdentifier(value = "group", item = Material.LEAD, minArgs = 2,
        argDesc = "<group> move <location> [speed] | <group> on | <group> off")
public class GroupTrigger extends Trigger {

    private final String group; // group name
    private final String action; // move, on or off
    @Nullable
    private final ShowLocation target; // destination, move only
    private final double speed; // move only

    /**
     * Leaves every field empty. Tab completion reads none of them, and getPreviewLocations checks
     * target for null.
     */
    public GroupTrigger() {
        this.group = null;
        this.action = null;
        this.target = null;
        this.speed = 0;
    }

    public GroupTrigger(String[] data) throws InvalidArgumentException {
        super(data);
        ArgReader read = new ArgReader(data, getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.group = read.next("group");
        // Existence is checked only here. trigger() looks the name up again because the group may
        // have been removed since.
        if (!BeamGroups.exists(group))
            throw new InvalidArgumentException("Group '" + group + "' does not exist. Create it with /sc group create.");
        // Lower-cased, so MOVE and Move pick the same branch and trigger() can compare against the
        // plain strings.
        this.action = read.next("action (move, on or off)").toLowerCase(Locale.ROOT);
        switch (action) {
            case "move" -> {
                this.target = read.nextLocation();
                // Without a speed argument, 0.1 is used.
                this.speed = read.optDouble("speed", 0.1);
            }
            case "on", "off" -> {
                this.target = null;
                this.speed = 0;
            }
            default -> throw new InvalidArgumentException("Unknown action '" + action + "', use move, on or off.");
        }
    }

    @Override
    public void trigger() {
        BeamGroups.Group g = BeamGroups.get(group);
        if (g == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Group " + group + " does not exist anymore.");
            return;
        }
        // Resolved once before the loop, so every member moves to the same point. If it resolves
        // to null, the move branch does nothing for any member and nothing is logged.
        Location loc = target == null ? null : target.resolve();
        for (String member : g.members()) {
            switch (action) {
                case "on" -> g.kind().beams().on(member);
                case "off" -> g.kind().beams().off(member);
                // Only move reaches this branch, because the constructor accepts no other action.
                default -> {
                    if (loc != null) g.kind().beams().move(member, loc, speed);
                }
            }
        }
    }

    @Override
    public List<String> getArgumentTabComplete(Player p, String[] args) {
        return ArgSpec.complete(p, List.of(
                ArgSpec.value((ctx) -> new ArrayList<>(BeamGroups.names())),
                // each action has its own argument shape, chosen by the first argument after the group
                new ArgSpec.Branch(Map.of(
                        "move", List.of(ArgSpec.loc(), ArgSpec.value("0.1", "0.05", "0.2", "1")),
                        "on", List.of(),
                        "off", List.of()
                ), List.of())
        ), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        // target is null for on and off, so those triggers have no preview point.
        Location loc = target == null ? null : target.resolve();
        return loc == null ? List.of() : List.of(loc);
    }

}
