// Stand-in for Bukkit's Material: the blocks and items ShowControl and its users name; not Bukkit's code.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.SimpleBlockData;

public enum Material {
    AIR(Kind.AIR_ITEM),
    CAVE_AIR(Kind.AIR),
    VOID_AIR(Kind.AIR),
    WATER(Kind.BLOCK),
    LAVA(Kind.BLOCK),
    STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, OAK_LOG, OAK_PLANKS, GLASS, GLOWSTONE, SEA_LANTERN,
    REDSTONE_BLOCK, REDSTONE_LAMP, REDSTONE_TORCH, COMMAND_BLOCK, BEACON, TNT, BARRIER, CHEST, HOPPER,
    JUKEBOX, NOTE_BLOCK, LIGHTNING_ROD, OAK_SIGN,
    WHITE_STAINED_GLASS, LIGHT_BLUE_STAINED_GLASS, BLUE_STAINED_GLASS, RED_STAINED_GLASS, LIME_STAINED_GLASS,
    WHITE_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE,
    RED_STAINED_GLASS_PANE, GREEN_STAINED_GLASS_PANE, LIME_CONCRETE, RED_CONCRETE, GREEN_CONCRETE,
    ARROW(Kind.ITEM), SPECTRAL_ARROW(Kind.ITEM), BLAZE_POWDER(Kind.ITEM), BLAZE_ROD(Kind.ITEM), BOOK(Kind.ITEM),
    WRITABLE_BOOK(Kind.ITEM), PAPER(Kind.ITEM), MAP(Kind.ITEM), CLOCK(Kind.ITEM), COMPASS(Kind.ITEM),
    END_CRYSTAL(Kind.ITEM), FIREWORK_ROCKET(Kind.ITEM), FIREWORK_STAR(Kind.ITEM), ITEM_FRAME(Kind.ITEM),
    LEAD(Kind.ITEM), NAME_TAG(Kind.ITEM), PRISMARINE_SHARD(Kind.ITEM), SLIME_BALL(Kind.ITEM),
    BUCKET(Kind.ITEM), WATER_BUCKET(Kind.ITEM), LAVA_BUCKET(Kind.ITEM), DIAMOND(Kind.ITEM),
    DIAMOND_SWORD(Kind.ITEM), GOLD_INGOT(Kind.ITEM), EMERALD(Kind.ITEM), REDSTONE(Kind.ITEM), FEATHER(Kind.ITEM),
    ENDER_EYE(Kind.ITEM), LIME_DYE(Kind.ITEM), RED_DYE(Kind.ITEM), GRAY_DYE(Kind.ITEM);

    private enum Kind {AIR, AIR_ITEM, BLOCK, ITEM, BLOCK_ITEM}

    private final Kind kind;

    Material() {
        this(Kind.BLOCK_ITEM);
    }

    Material(Kind kind) {
        this.kind = kind;
    }

    public boolean isBlock() {
        return kind != Kind.ITEM;
    }

    public boolean isItem() {
        return kind == Kind.ITEM || kind == Kind.BLOCK_ITEM || kind == Kind.AIR_ITEM;
    }

    public boolean isAir() {
        return kind == Kind.AIR || kind == Kind.AIR_ITEM;
    }

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase(Locale.ROOT));
    }

    /** A new block data of this block with its default states. */
    public BlockData createBlockData() {
        return SimpleBlockData.of(this);
    }

    /** Case-insensitive, with an optional {@code minecraft:} namespace; null when unknown. */
    public static Material matchMaterial(String name) {
        // This stub returns null for a null name, whereas Bukkit's matchMaterial rejects a null
        // name with an IllegalArgumentException.
        if (name == null) return null;
        String key = name.trim().toUpperCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("MINECRAFT:")) key = key.substring("MINECRAFT:".length());
        try {
            return valueOf(key);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }
}
