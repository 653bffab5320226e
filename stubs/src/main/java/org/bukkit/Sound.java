// Stand-in for Bukkit's Sound: a few vanilla sound events for ShowControl's runs; not Bukkit's code.
package org.bukkit;

/**
 * Only these sixteen sounds exist here, where Bukkit has one for every vanilla sound event.
 */
public enum Sound implements Keyed {
    AMBIENT_CAVE("ambient.cave"),
    BLOCK_BEACON_ACTIVATE("block.beacon.activate"),
    BLOCK_FIRE_AMBIENT("block.fire.ambient"),
    BLOCK_NOTE_BLOCK_BELL("block.note_block.bell"),
    BLOCK_NOTE_BLOCK_HARP("block.note_block.harp"),
    BLOCK_NOTE_BLOCK_PLING("block.note_block.pling"),
    ENTITY_EXPERIENCE_ORB_PICKUP("entity.experience_orb.pickup"),
    ENTITY_FIREWORK_ROCKET_BLAST("entity.firework_rocket.blast"),
    ENTITY_FIREWORK_ROCKET_LARGE_BLAST("entity.firework_rocket.large_blast"),
    ENTITY_FIREWORK_ROCKET_LAUNCH("entity.firework_rocket.launch"),
    ENTITY_FIREWORK_ROCKET_TWINKLE("entity.firework_rocket.twinkle"),
    ENTITY_GENERIC_EXPLODE("entity.generic.explode"),
    ENTITY_PLAYER_LEVELUP("entity.player.levelup"),
    ITEM_FIRECHARGE_USE("item.firecharge.use"),
    MUSIC_DISC_CAT("music_disc.cat"),
    UI_BUTTON_CLICK("ui.button.click");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    @Override
    public NamespacedKey getKey() {
        return key;
    }
}
