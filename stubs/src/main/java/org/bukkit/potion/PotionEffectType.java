// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.potion;

public enum PotionEffectType {
    BLINDNESS, CONDUIT_POWER, FIRE_RESISTANCE, INVISIBILITY, MINING_FATIGUE, NAUSEA, POISON, REGENERATION, RESISTANCE, SLOWNESS, SPEED, STRENGTH, WEAKNESS, WEAVING, WITHER
}
