/*
 * Maps each colour name a cue may use to the matching org.bukkit.Color constant. Lombok generates
 * the constructor and getBukkitColor, and the Bukkit type is written in full because this enum's
 * name hides it.
 */
package tech.talvetix.showcontrol.utils;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The named colours that firework and particle options accept.
 */
@RequiredArgsConstructor
public enum Color {
    WHITE(org.bukkit.Color.WHITE),
    SILVER(org.bukkit.Color.SILVER),
    GRAY(org.bukkit.Color.GRAY),
    BLACK(org.bukkit.Color.BLACK),
    RED(org.bukkit.Color.RED),
    MAROON(org.bukkit.Color.MAROON),
    YELLOW(org.bukkit.Color.YELLOW),
    OLIVE(org.bukkit.Color.OLIVE),
    LIME(org.bukkit.Color.LIME),
    GREEN(org.bukkit.Color.GREEN),
    AQUA(org.bukkit.Color.AQUA),
    TEAL(org.bukkit.Color.TEAL),
    BLUE(org.bukkit.Color.BLUE),
    NAVY(org.bukkit.Color.NAVY),
    FUCHSIA(org.bukkit.Color.FUCHSIA),
    PURPLE(org.bukkit.Color.PURPLE),
    ORANGE(org.bukkit.Color.ORANGE);

    @Getter
    private final org.bukkit.Color bukkitColor;
}
