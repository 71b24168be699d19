// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit;

public enum Particle {
    BLOCK, CLOUD, CRIT, DRAGON_BREATH, END_ROD, ENTITY_EFFECT, FALLING_SPORE_BLOSSOM, FALLING_WATER, FLAME, HAPPY_VILLAGER, PORTAL, REVERSE_PORTAL, SNOWFLAKE, SONIC_BOOM
}
