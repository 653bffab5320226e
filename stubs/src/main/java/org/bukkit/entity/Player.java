// Stand-in for Bukkit's Player: an online player that keeps what it was sent (messages, titles, action bar, sounds, particles), for ShowControl's runs; not Bukkit's code.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;

import standin.Inbox;

public class Player extends HumanEntity {
    private final String name;
    private boolean op;
    private final Inbox inbox;
    private Component actionBar;
    private final List<World.SoundPlay> sounds = new ArrayList<>();
    private final List<SoundCategory> stoppedSounds = new ArrayList<>();
    private final List<World.ParticleSpawn> particles = new ArrayList<>();
    private final Set<UUID> shown = new HashSet<>();
    private final Set<UUID> hidden = new HashSet<>();

    /** An operator named {@code name} (an offline-mode UUID) at the location; the host adds it to the world. */
    public Player(String name, Location location) {
        super(location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        // Every player starts as an operator here. Bukkit takes operator status from the server's
        // operator list.
        this.op = true;
        this.inbox = new Inbox(name);
    }

    @Override
    public String getName() {
        return name;
    }

    public Component displayName() {
        return Component.text(name);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An operator has every permission; otherwise none. */
    @Override
    public boolean hasPermission(String permission) {
        // A non-operator gets nothing here. Bukkit still grants such a player the permissions that
        // default to everyone or were given to them.
        return op;
    }

    public boolean isOnline() {
        return isValid();
    }

    @Override
    public void sendMessage(Component message) {
        inbox.message(message);
    }

    @Override
    public void sendActionBar(Component message) {
        actionBar = message;
    }

    @Override
    public void showTitle(Title title) {
        inbox.title(title);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound.getKey().toString(), category, volume, pitch);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        sounds.add(new World.SoundPlay(location.clone(), sound, category, volume, pitch));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    public void stopSound(SoundCategory category) {
        stoppedSounds.add(category);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        World.checkParticleData(particle, data);
        particles.add(new World.ParticleSpawn(particle, location.clone(), count, offsetX, offsetY, offsetZ, extra,
                data, false));
    }

    /**
     * Ignores the plugin, so one show undoes every plugin's hide. Bukkit keeps an entity hidden
     * until each plugin that hid it shows it again.
     */
    public void showEntity(Plugin plugin, Entity entity) {
        hidden.remove(entity.getUniqueId());
        shown.add(entity.getUniqueId());
    }

    public void hideEntity(Plugin plugin, Entity entity) {
        shown.remove(entity.getUniqueId());
        hidden.add(entity.getUniqueId());
    }

    public boolean canSee(Entity entity) {
        return entity.isVisibleByDefault() ? !hidden.contains(entity.getUniqueId()) : shown.contains(entity.getUniqueId());
    }

    // ---- for the host and tests: what this player got ----

    /** The chat messages received so far, as plain text. */
    public List<String> messages() {
        return inbox.plainMessages();
    }

    public List<Component> messageComponents() {
        return inbox.messages();
    }

    /** Forgets the messages and titles received so far. */
    public void clearMessages() {
        inbox.clear();
    }

    public List<Title> titles() {
        return inbox.titles();
    }

    /** The last action bar, or null. */
    public Component lastActionBar() {
        return actionBar;
    }

    public List<World.SoundPlay> sounds() {
        return List.copyOf(sounds);
    }

    public List<SoundCategory> stoppedSounds() {
        return List.copyOf(stoppedSounds);
    }

    public List<World.ParticleSpawn> particles() {
        return List.copyOf(particles);
    }

    @Override
    public String toString() {
        return "Player{" + name + "}";
    }
}
