// Stand-in for Bukkit's Bukkit: the static way to the one server (the host may replace it), for ShowControl's runs; not Bukkit's code.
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

public final class Bukkit {
    private static volatile Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Installs the server, replacing any earlier one (each stand-in boot makes a new one). */
    public static void setServer(Server server) {
        // Bukkit's own setServer throws UnsupportedOperationException once a server has been set,
        // while this stub lets every call overwrite the field.
        Bukkit.server = server;
    }

    public static String getName() {
        return server.getName();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static World getWorld(UUID uid) {
        return server.getWorld(uid);
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayerExact(String name) {
        return server.getPlayerExact(name);
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static BlockData createBlockData(Material material) {
        return server.createBlockData(material);
    }

    public static BlockData createBlockData(String data) {
        return server.createBlockData(data);
    }

    public static BlockData createBlockData(Material material, String data) {
        return server.createBlockData(material, data);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return server.createInventory(owner, size, title);
    }

    public static Inventory createInventory(InventoryHolder owner, int size) {
        return server.createInventory(owner, size);
    }

    public static ConsoleCommandSender getConsoleSender() {
        return server.getConsoleSender();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static int getCurrentTick() {
        return server.getCurrentTick();
    }

    public static boolean isPrimaryThread() {
        return server.isPrimaryThread();
    }
}
