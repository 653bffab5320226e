// Stand-in for Bukkit's ConsoleCommandSender: the server console, which keeps the messages it gets, for ShowControl's runs; not Bukkit's code.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;

import standin.Inbox;

public class ConsoleCommandSender implements CommandSender {
    private final Inbox inbox = new Inbox("console");

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        // Kept in an inbox instead of written to the server log.
        inbox.message(message);
    }

    // ---- for the host and tests ----

    /** The messages received so far, as plain text. */
    public List<String> messages() {
        return inbox.plainMessages();
    }

    public List<Component> messageComponents() {
        return inbox.messages();
    }

    public void clearMessages() {
        inbox.clear();
    }
}
