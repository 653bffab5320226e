/*
 * Pairs a trigger with its time in ms under a UUID that is random for a new cue and carried over
 * by withTime and withData. Instances are immutable: an edit returns a new cue that a show can
 * match to the old one by its id. getGUIItem renders the cue for the menus from the trigger's
 * annotation.
 */
package tech.talvetix.showcontrol.api.points;

import java.util.List;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.ItemBuilder;
import tech.talvetix.showcontrol.utils.Msg;
import tech.talvetix.showcontrol.utils.TimeUtil;

/**
 * One cue of a show: a trigger at a time in ms. The id stays the same through withTime and
 * withData, so an edited cue replaces the one it came from.
 */
@Getter
public final class ShowCuePoint {
    private final UUID cueID;
    private final long time;
    private final Trigger data;

    public ShowCuePoint(long time, Trigger data) {
        this(UUID.randomUUID(), time, data);
    }

    private ShowCuePoint(UUID cueID, long time, Trigger data) {
        this.cueID = cueID;
        this.time = time;
        this.data = data;
    }

    public ShowCuePoint withTime(long time) {
        return new ShowCuePoint(cueID, time, data);
    }

    public ShowCuePoint withData(Trigger data) {
        return new ShowCuePoint(cueID, time, data);
    }

    /**
     * The trigger's item, named with the time and trigger id, with the whole command in its lore.
     */
    public ItemStack getGUIItem() {
        Material item = data.getClass().getAnnotation(TriggerIdentifier.class).item();
        // A material that isn't an item can't be shown in an inventory, so it falls back to a note
        // block; the name reads e.g. "1m30.5s command".
        return new ItemBuilder(item.isItem() ? item : Material.NOTE_BLOCK)
                .name(Msg.parse("<aqua><time> <white><id>", Msg.arg("time", TimeUtil.makeReadable(time)),
                        Msg.arg("id", data.getTriggerId())))
                .lore(List.of(Msg.parse("<gray><command>", Msg.arg("command", data.toCommandString()))))
                .getItemStack();
    }
}
