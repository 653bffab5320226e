/*
 * Starts and stops the show system on the server. onEnable first publishes the instance that the
 * loaders use and writes the default config. It then registers every trigger class so that stored
 * cue commands can be parsed, and loads points, beam groups, schedules and shows in that order.
 * After that it registers the event listeners and the command, and only then starts the schedule
 * ticker. onDisable halts the ticker, recorders and previews, stops every show and empties the
 * laser, spot, display and fountain element stores.
 */
package tech.talvetix.showcontrol;

import java.util.List;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import tech.talvetix.showcontrol.api.SCAPI;
import tech.talvetix.showcontrol.api.shows.Show;
import tech.talvetix.showcontrol.api.triggers.impl.ActionBarTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.ChaseTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.CommandTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.DisplayTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.FireworkTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.FlameTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.FountainTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.GroupTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.LaserTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.LightTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.MessageTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.ParticleTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.ShowTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.SoundTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.SpotTrigger;
import tech.talvetix.showcontrol.api.triggers.impl.TitleTrigger;
import tech.talvetix.showcontrol.commands.ShowCommand;
import tech.talvetix.showcontrol.data.BeamGroups;
import tech.talvetix.showcontrol.data.DataStorage;
import tech.talvetix.showcontrol.data.NamedPoints;
import tech.talvetix.showcontrol.data.Schedules;
import tech.talvetix.showcontrol.elements.Beams;
import tech.talvetix.showcontrol.elements.Displays;
import tech.talvetix.showcontrol.elements.Fountains;
import tech.talvetix.showcontrol.gui.ChatPrompt;
import tech.talvetix.showcontrol.preview.Preview;
import tech.talvetix.showcontrol.record.Recorder;
import tech.talvetix.showcontrol.utils.inventories.Menu;

/**
 * The plug-in: registers the triggers, loads the stored data, the listeners and {@code /showcontrol}
 * (alias {@code /sc}), and runs the schedule ticker.
 */
public final class ShowControlPlugin extends JavaPlugin {

    /**
     * Set in onEnable and never cleared; getInstance returns null before the server enables the
     * plug-in, and DataStorage.load reads it, so this assignment must come first.
     */
    private static ShowControlPlugin instance;

    public static ShowControlPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // Writes the bundled config.yml into the data folder only when no file is there yet.
        saveDefaultConfig();

        // Each class is keyed by its TriggerIdentifier id. This has to happen before
        // DataStorage.load, which turns each stored trigger string into an instance by that id and
        // skips a cue whose id is not registered yet.
        List.of(ActionBarTrigger.class, ChaseTrigger.class, CommandTrigger.class, DisplayTrigger.class,
                FireworkTrigger.class, FlameTrigger.class, FountainTrigger.class, GroupTrigger.class,
                LaserTrigger.class, LightTrigger.class, MessageTrigger.class, ParticleTrigger.class,
                ShowTrigger.class, SoundTrigger.class, SpotTrigger.class, TitleTrigger.class)
                .forEach(SCAPI::registerTrigger);

        // Points and groups first: cues parse against them.
        NamedPoints.load();
        BeamGroups.load();
        Schedules.load();
        DataStorage.load();

        for (Listener listener : List.of(new Fountains(), new Recorder(), new Preview(),
                new Menu.MenuListener(), new ChatPrompt())) {
            getServer().getPluginManager().registerEvents(listener, this);
        }
        // The Brigadier tree from ShowCommand.build is registered when Paper fires the commands
        // lifecycle event, with its description and the alias sc.
        getLifecycleManager().registerEventHandler(LifecycleEvents.COMMANDS, event ->
                event.registrar().register(ShowCommand.build(), "Build and run timed shows", List.of("sc")));

        Schedules.startTask();
    }

    @Override
    public void onDisable() {
        Schedules.stopTask();
        Recorder.stopAll();
        Preview.stopAll();
        SCAPI.getShowsMap().values().forEach(Show::stop);
        Beams.LASERS.clear();
        Beams.SPOTS.clear();
        Displays.clear();
        Fountains.clear();
    }
}
