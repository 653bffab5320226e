/*
 * Chat-message form of TextTrigger. The inherited text and targets fields supply what is sent and
 * to whom.
 */
package tech.talvetix.showcontrol.api.triggers.impl;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;

import tech.talvetix.showcontrol.api.exceptions.InvalidArgumentException;
import tech.talvetix.showcontrol.api.triggers.TriggerIdentifier;
import tech.talvetix.showcontrol.utils.Msg;

/**
 * Sends a chat message to the trigger's targets.
 */
@TriggerIdentifier(value = "message", item = Material.PAPER, minArgs = 2,
        argDesc = "<target> <text...>")
public class MessageTrigger extends TextTrigger {

    public MessageTrigger() {
    }

    public MessageTrigger(String[] data) throws InvalidArgumentException {
        super(data);
    }

    @Override
    public void trigger() {
        // The component is built once, and the same instance goes to every resolved player.
        Component message = Msg.user(text);
        targets.resolve().forEach(p -> p.sendMessage(message));
    }

}
