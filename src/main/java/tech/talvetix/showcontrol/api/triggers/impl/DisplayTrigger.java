/*
 * Reads a display name and an action, then the action's own arguments: a location plus block data,
 * item or text for spawning, a location and duration for move, scale, rotation and duration for
 * transform, or text for settext. trigger() resolves the location when one was given and calls the
 * matching Displays method. move, transform and edit return a boolean that tells whether the
 * display was found, and a false result is logged. remove() removes the display only for the
 * spawning actions, so triggers that merely change or remove a display leave it alone.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Display;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

import tech.talvetix.showcontrol.ShowControlPlugin;
import tech.talvetix.showcontrol.api.args.ArgReader;
import tech.talvetix.showcontrol.api.args.ArgSpec;
import tech.talvetix.showcontrol.api.args.ShowLocation;
import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.elements.Displays;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * Works with a {@link Displays named display}: spawns one, edits it, moves it
 * or transforms it, or removes it.
 */
@TriggerIdentifier(
        value = "display",
        minArgs = 2,
        argDesc = "<name> <block|item|text|move|transform|settext|remove> ...",
        item = Material.ITEM_FRAME
)
public class DisplayTrigger extends Trigger {
    private final String name;
    private final Action action;
    @Nullable
    private final ShowLocation location;
    @Nullable
    private final BlockData block;
    @Nullable
    private final Material item;
    @Nullable
    private final String text;
    private final long ticks;
    private final float scale;
    private final float rotation;

    /**
     * Fields are left null or neutral: scale 1, rotation 0, ticks 0; with action null, remove()
     * matches no spawning action and does nothing.
     */
    public DisplayTrigger() {
        this.name = null;
        this.action = null;
        this.location = null;
        this.block = null;
        this.item = null;
        this.text = null;
        this.ticks = 0;
        this.scale = 1;
        this.rotation = 0;
    }

    public DisplayTrigger(String[] data) throws InvalidArgumentException {
        super(data);

        ArgReader reader = new ArgReader(data,
                getClass().getAnnotation(TriggerIdentifier.class).argDesc());
        this.name = reader.next("name");
        this.action = reader.nextEnum(Action.class, "action");

        // Locals collect each action's values so every final field is assigned exactly once after
        // the switch; fields an action does not use keep these defaults.
        ShowLocation loc = null;
        BlockData blockData = null;
        Material material = null;
        String txt = null;
        long duration = 0;
        float s = 1, rot = 0;

        switch (this.action) {
            case BLOCK -> {
                loc = reader.nextLocation();
                String value = reader.next("block");
                try {
                    // The whole string, block states included, is lower-cased before parsing, and
                    // the IllegalArgumentException thrown for unknown data becomes an
                    // InvalidArgumentException.
                    blockData = Bukkit.createBlockData(value.toLowerCase(Locale.ROOT));
                } catch (IllegalArgumentException ex) {
                    throw new InvalidArgumentException("Unknown block '" + value + "'.");
                }
            }
            case ITEM -> {
                loc = reader.nextLocation();
                String value = reader.next("item");
                material = Material.matchMaterial(value);
                // isItem also rejects materials that exist but cannot be an item stack.
                if (material == null || !material.isItem()) {
                    throw new InvalidArgumentException("Unknown item '" + value + "'.");
                }
            }
            case TEXT -> {
                loc = reader.nextLocation();
                // Takes all remaining words as the text.
                txt = reader.restRequired("text");
            }
            case MOVE -> {
                loc = reader.nextLocation();
                // The duration defaults to 20 ticks when omitted.
                duration = reader.hasNext() ? ticks(reader.next("duration")) : 20;
            }
            case TRANSFORM -> {
                s = (float) reader.nextDouble("scale");
                // Rotation defaults to 0 when omitted.
                rot = (float) reader.optDouble("rotation", 0);
                duration = reader.hasNext() ? ticks(reader.next("duration")) : 20;
                // A scale of zero or below, e.g. "0" or "-1", is rejected.
                if (s <= 0) {
                    throw new InvalidArgumentException("Scale must be positive.");
                }
            }
            case SETTEXT -> txt = reader.restRequired("text");
        }

        this.location = loc;
        this.block = blockData;
        this.item = material;
        this.text = txt;
        this.ticks = duration;
        this.scale = s;
        this.rotation = rot;
    }

    private static long ticks(String value) throws InvalidArgumentException {
        try {
            return TimeUtil.toTicks(TimeUtil.toMillis(value));
        } catch (IllegalArgumentException ex) {
            throw new InvalidArgumentException("Invalid duration: " + ex.getMessage());
        }
    }

    @Override
    public void trigger() {
        Location location = this.location == null ? null : this.location.resolve();
        // Fails only for actions that read a location; transform, settext and remove carry no
        // location and continue with null.
        if (this.location != null && location == null) {
            ShowControlPlugin.getInstance().getLogger().warning("Display location "
                    + this.location + " is not available.");
            return;
        }

        // Spawning and remove always count as success; move, transform and settext report through
        // the value Displays returns.
        boolean ok = switch (this.action) {
            case BLOCK -> {
                Displays.spawn(this.name, location, BlockDisplay.class, true, d -> d.setBlock(this.block));
                yield true;
            }
            case ITEM -> {
                Displays.spawn(this.name, location, ItemDisplay.class, false,
                        d -> d.setItemStack(new ItemStack(this.item)));
                yield true;
            }
            case TEXT -> {
                Displays.spawn(this.name, location, TextDisplay.class, false, d -> {
                    d.text(Msg.user(this.text));
                    d.setBillboard(Display.Billboard.CENTER);
                });
                yield true;
            }
            case MOVE -> Displays.move(this.name, location, this.ticks);
            // The tick count is narrowed to int for transform.
            case TRANSFORM -> Displays.transform(this.name, this.scale, this.rotation, (int) this.ticks);
            case SETTEXT -> Displays.edit(this.name, TextDisplay.class, d -> d.text(Msg.user(this.text)));
            case REMOVE -> {
                Displays.remove(this.name);
                yield true;
            }
        };

        if (!ok) {
            ShowControlPlugin.getInstance().getLogger().warning("Display " +
                    this.name + " does not exist (spawn it first).");
        }
    }

    @Override
    public List<String> getArgumentTabComplete(Player player, String[] args) {
        // One suggestion list for durations, reused by move and transform.
        ArgSpec duration = ArgSpec.value("1s", "500ms", "2s", "5s"); //NON-NLS
        return ArgSpec.complete(player, List.of(
                ArgSpec.value(p -> new ArrayList<>(Displays.names())), //NON-NLS
                new ArgSpec.Branch(Map.of(
                        "block", List.of(ArgSpec.loc(), ArgSpec.value("stone", "glowstone", "oak_log[axis=y]")), //NON-NLS
                        "item", List.of(ArgSpec.loc(), ArgSpec.value("diamond", "diamond_sword")), //NON-NLS
                        "text", List.of(ArgSpec.loc(), ArgSpec.text("<gold>Hello!")), //NON-NLS
                        "settext", List.of(ArgSpec.text("<gold>Hello!")), //NON-NLS
                        "move", List.of(ArgSpec.loc(), duration), //NON-NLS
                        "transform", List.of(ArgSpec.value("1", "0.5", "2"), ArgSpec.value("0", "90", "180"), duration), //NON-NLS
                        "remove", List.of() //NON-NLS
                ), List.of())
        ), args);
    }

    @Override
    public List<Location> getPreviewLocations() {
        Location location = this.location == null ? null : this.location.resolve();
        return location == null ? List.of() : List.of(location);
    }

    @Override
    public void remove() {
        // Only a trigger that spawned the display removes it; move, transform, settext and remove
        // triggers leave it in place.
        if (this.action == Action.BLOCK || this.action == Action.ITEM || this.action == Action.TEXT) {
            Displays.remove(this.name);
        }
    }

    private enum Action {
        BLOCK, ITEM, TEXT, MOVE, TRANSFORM, SETTEXT, REMOVE
    }
}
