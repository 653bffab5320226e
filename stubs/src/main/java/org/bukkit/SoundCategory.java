// Stand-in for Bukkit's SoundCategory: the sound sources of the client's volume sliders, for ShowControl's runs; not Bukkit's code.
package org.bukkit;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
