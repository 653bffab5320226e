/*
 * Passes its argument string to CommandAdapter when the cue fires. minArgs = 1 makes SCAPI reject
 * an empty command before construction, and the no-argument constructor provides
 * SCAPI.getTabComplete's placeholder instance.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import lombok.NoArgsConstructor;

import org.bukkit.Material;

import tech.talvetix.showcontrol.api.triggers.Trigger;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.CommandAdapter;

/**
 * Runs a command: setblock is applied to the world directly, any other command runs as the console.
 */
@TriggerIdentifier(value = "command", minArgs = 1, argDesc = "<command...>", item = Material.COMMAND_BLOCK)
@NoArgsConstructor
public class CommandTrigger extends Trigger {

    public CommandTrigger(String[] data) {
        super(data);
    }

    @Override
    public void trigger() {
        CommandAdapter.adaptCommand(getDataString());
    }
}
