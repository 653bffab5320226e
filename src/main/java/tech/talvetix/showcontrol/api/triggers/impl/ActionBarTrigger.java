/*
 * Sends a rendered text to the action bar of each player its targets resolve to, with the text and
 * targets read by TextTrigger's constructor.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import lombok.NoArgsConstructor;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.Msg;

/**
 * Sends an action bar to the given targets.
 */
@TriggerIdentifier(
        value = "actionbar",
        minArgs = 2,
        argDesc = "<target> <text...>",
        item = Material.NAME_TAG
)
@NoArgsConstructor
public class ActionBarTrigger extends TextTrigger {
    public ActionBarTrigger(String[] data) throws InvalidArgumentException {
        super(data);
    }

    @Override
    public void trigger() {
        // Rendered once per run, so every recipient gets the same component.
        Component component = Msg.user(this.text);
        this.targets.resolve().forEach(p -> p.sendActionBar(component));
    }
}
