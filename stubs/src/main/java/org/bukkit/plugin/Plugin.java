// Stand-in for Bukkit's Plugin: what the server knows of a plug-in, for ShowControl's runs; not Bukkit's code.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

import org.bukkit.Server;

public interface Plugin extends LifecycleEventOwner {
    String getName();

    File getDataFolder();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();

    LifecycleEventManager<Plugin> getLifecycleManager();
}
