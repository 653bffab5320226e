// Stand-in for Bukkit's Server: what plug-ins ask of the server (standin.StandInServer implements it), for ShowControl's runs; not Bukkit's code.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;

import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only a small part of the methods of Bukkit's Server.
 */
public interface Server {
    String getName();

    Logger getLogger();

    World getWorld(String name);

    World getWorld(UUID uid);

    List<World> getWorlds();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayerExact(String name);

    Player getPlayer(String name);

    Player getPlayer(UUID id);

    BlockData createBlockData(Material material);

    BlockData createBlockData(String data);

    BlockData createBlockData(Material material, String data);

    Inventory createInventory(InventoryHolder owner, int size, Component title);

    Inventory createInventory(InventoryHolder owner, int size);

    ConsoleCommandSender getConsoleSender();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    int getCurrentTick();

    boolean isPrimaryThread();
}
