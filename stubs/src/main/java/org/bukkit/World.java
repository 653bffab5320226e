// Stand-in for Bukkit's World: one in-memory world (entities, changed blocks, particles and sounds) for ShowControl's runs; not Bukkit's code.
package org.bukkit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.BlockDisplay;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Firework;
import org.bukkit.entity.ItemDisplay;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.generator.WorldInfo;

/**
 * A concrete class here, where Bukkit's World is an interface; entities, blocks, particles and
 * sounds live only in this object's memory.
 */
public class World implements WorldInfo {
    /** How many particle and sound records are kept (the oldest are dropped; the counts stay). */
    public static final int RECORD_LIMIT = 10_000;

    private static final Map<Class<?>, Function<Location, ? extends Entity>> FACTORIES = Map.of(
            BlockDisplay.class, BlockDisplay::new,
            ItemDisplay.class, ItemDisplay::new,
            TextDisplay.class, TextDisplay::new,
            FallingBlock.class, FallingBlock::new,
            Firework.class, Firework::new);

    /** One particle spawn call. */
    public record ParticleSpawn(Particle particle, Location location, int count, double offsetX, double offsetY,
                                double offsetZ, double extra, Object data, boolean force) {
    }

    /** One sound played (sound is a key like {@code minecraft:block.fire.ambient} or as the caller gave it). */
    public record SoundPlay(Location location, String sound, SoundCategory category, float volume, float pitch) {
    }

    private record Pos(int x, int y, int z) {
    }

    private final String name;
    private final UUID uid;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Pos, BlockData> blocks = new LinkedHashMap<>();
    private final Deque<ParticleSpawn> particles = new ArrayDeque<>();
    private final Map<Particle, Integer> particleCounts = new TreeMap<>();
    private final Deque<SoundPlay> sounds = new ArrayDeque<>();
    private final Map<String, Integer> soundCounts = new TreeMap<>();
    private final Map<String, Integer> spawnCounts = new TreeMap<>();
    private final Deque<Firework> detonated = new ArrayDeque<>();

    public World(String name) {
        this.name = name;
        // Derived from the name, so two worlds of one name share a UID, where a server keeps a
        // stored UID for each world.
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUID() {
        return uid;
    }

    public List<Player> getPlayers() {
        return getEntities().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    /** The live entities in this world, players included, in the order they came. */
    public List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid() || e.getWorld() != this);
        return List.copyOf(entities);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** A copy of the block's data; AIR where nothing was set. */
    public BlockData getBlockData(int x, int y, int z) {
        BlockData data = blocks.get(new Pos(x, y, z));
        // Unset positions read as AIR, not as generated terrain.
        return data == null ? Material.AIR.createBlockData() : data.clone();
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        blocks.put(new Pos(x, y, z), Objects.requireNonNull(data, "data").clone());
    }

    public Material getType(int x, int y, int z) {
        BlockData data = blocks.get(new Pos(x, y, z));
        return data == null ? Material.AIR : data.getMaterial();
    }

    public void setType(int x, int y, int z, Material material) {
        setBlockData(x, y, z, material.createBlockData());
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        return spawn(location, clazz, null);
    }

    /** Creates the entity, runs the setup on it, then adds it to this world. */
    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        // Only the five classes in FACTORIES can be spawned and any other class throws, though
        // Bukkit spawns every spawnable entity type.
        Function<Location, ? extends Entity> factory = FACTORIES.get(clazz);
        if (factory == null) throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        Location at = location.clone();
        at.setWorld(this);
        T entity = clazz.cast(factory.apply(at));
        if (function != null) function.accept(entity);
        addEntity(entity);
        return entity;
    }

    /** Adds a created entity (a spawn, or the host's player) to this world. */
    public <T extends Entity> T addEntity(T entity) {
        if (entity.isValid() && !entities.contains(entity)) {
            entities.add(entity);
            if (!(entity instanceof Player)) spawnCounts.merge(entity.getClass().getSimpleName(), 1, Integer::sum);
        }
        return entity;
    }

    public void spawnParticle(Particle particle, Location location, int count) {
        spawnParticle(particle, location, count, 0, 0, 0, 1, null, false);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, T data) {
        spawnParticle(particle, location, count, 0, 0, 0, 1, data, false);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 1, null, false);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, null, false);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra, data, false);
    }

    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data, boolean force) {
        checkParticleData(particle, data);
        // Only recorded and counted; no particle is shown to any player.
        record(particles, new ParticleSpawn(particle, location.clone(), count, offsetX, offsetY, offsetZ, extra,
                data, force));
        particleCounts.merge(particle, 1, Integer::sum);
    }

    /** Throws IllegalArgumentException unless the data fits the particle (null only for Void). */
    public static void checkParticleData(Particle particle, Object data) {
        Class<?> type = particle.getDataType();
        if (data == null ? type != Void.class : !type.isInstance(data))
            throw new IllegalArgumentException("Particle " + particle + " needs data of type "
                    + type.getSimpleName() + ", got " + (data == null ? "null" : data.getClass().getSimpleName()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(location, sound.getKey().toString(), category, volume, pitch);
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        playSound(location, sound, SoundCategory.MASTER, volume, pitch);
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        // Only recorded and counted; no player hears the sound.
        record(sounds, new SoundPlay(location.clone(), sound, category, volume, pitch));
        soundCounts.merge(sound.contains(":") ? sound : "minecraft:" + sound, 1, Integer::sum);
    }

    private static <E> void record(Deque<E> records, E entry) {
        records.addLast(entry);
        while (records.size() > RECORD_LIMIT) records.removeFirst();
    }

    // ---- for the host: a tick, and what happened so far ----

    /** Ages every entity by one tick; fireworks whose fuel is out explode. */
    public void tick() {
        // Bukkit's World has no tick method; here the host must call it, or no entity ages and no
        // firework explodes.
        for (Entity e : getEntities()) {
            e.setTicksLived(e.getTicksLived() + 1);
            if (e instanceof Firework f && f.getTicksFlown() >= f.getTicksToDetonate()) f.detonate();
        }
    }

    /** Called by a firework as it explodes. */
    public void fireworkExploded(Firework firework) {
        record(detonated, firework);
    }

    /** The blocks set so far (AIR included where a block was broken), in the order first set. */
    public List<Block> changedBlocks() {
        return blocks.keySet().stream().map(p -> getBlockAt(p.x(), p.y(), p.z())).toList();
    }

    public List<ParticleSpawn> particles() {
        return List.copyOf(particles);
    }

    /** Spawn calls per particle so far. */
    public Map<Particle, Integer> particleCounts() {
        return Map.copyOf(particleCounts);
    }

    public List<SoundPlay> sounds() {
        return List.copyOf(sounds);
    }

    /** Plays per namespaced sound key so far. */
    public Map<String, Integer> soundCounts() {
        return Map.copyOf(soundCounts);
    }

    /** Spawns per entity class name so far. */
    public Map<String, Integer> spawnCounts() {
        return Map.copyOf(spawnCounts);
    }

    public List<Firework> detonatedFireworks() {
        return List.copyOf(detonated);
    }

    @Override
    public String toString() {
        return "World{name=" + name + "}";
    }
}
