// Stand-in for Bukkit's CommandSender: whoever runs a command (console, player), an Adventure audience, for ShowControl's runs; not Bukkit's code.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Server;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String name);

    boolean isOp();

    default void sendMessage(String message) {
        sendMessage(Component.text(message));
    }

    default Server getServer() {
        return Bukkit.getServer();
    }
}
