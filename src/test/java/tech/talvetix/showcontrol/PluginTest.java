/*
 * Base class of every plug-in test: each test gets a fresh StandInServer, a player and the plug-in
 * on its own JUnit temp folder, and the server is shut down after the test. console() and player()
 * run a command and return only the replies that sender got to it. restart() reloads the plug-in
 * on the same folder. runFor() ticks the server against real time, because shows run on the wall
 * clock.
 */
package tech.talvetix.showcontrol;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Boots the stand-in server with the plug-in enabled on a fresh data folder, and types commands as
 * the console or as the player.
 */
public abstract class PluginTest {
    /**
     * JUnit makes a new folder for each test method, so stored shows never carry over between
     * tests; restart() reuses it within one test.
     */
    @TempDir
    protected Path data;
    protected StandInServer server;
    protected JavaPlugin plugin;
    protected Player steve;

    @BeforeEach
    void bootServer() {
        server = StandInServer.boot();
        steve = server.player();
        plugin = server.load(data.toFile());
        server.enable(plugin);
    }

    @AfterEach
    void stopServer() {
        server.shutdown();
    }

    /** Runs a command as the console and returns what the console was sent. */
    protected List<String> console(String command) {
        return as(server.console(), command);
    }

    /** Runs a command as the player and returns what the player was sent. */
    protected List<String> player(String command) {
        return as(steve, command);
    }

    private List<String> as(CommandSender sender, String command) {
        // Both inboxes are cleared first so the returned list holds only the replies to this
        // command.
        server.console().clearMessages();
        steve.clearMessages();
        server.run(sender, command);
        // Replies to the other sender are dropped.
        return sender == steve ? steve.messages() : server.console().messages();
    }

    /** Disables the plug-in and enables it again on the same data folder. */
    protected void restart() {
        // The old instance is disabled before a new one is loaded from the same folder, so the new
        // one reads what the old one stored.
        server.disable(plugin);
        plugin = server.load(data.toFile());
        server.enable(plugin);
    }

    /** Ticks the server for about that many ms of real time: shows run on the wall clock. */
    protected void runFor(long ms) throws InterruptedException {
        // For example, runFor(100) ticks about ten times with 10ms sleeps in between. It then
        // ticks once more after the deadline, so cues due at the very end have run.
        long end = System.nanoTime() + ms * 1_000_000L;
        while (System.nanoTime() < end) {
            server.tick();
            Thread.sleep(10);
        }
        server.tick();
    }
}
