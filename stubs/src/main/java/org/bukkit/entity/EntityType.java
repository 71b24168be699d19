// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, ITEM_FRAME, AREA_EFFECT_CLOUD, BLAZE, CREEPER, STRAY, WITHER_SKELETON, DROWNED, SILVERFISH, WITCH, WARDEN, PIGLIN_BRUTE, WITHER, ELDER_GUARDIAN, RAVAGER, ENDER_DRAGON, ZOMBIE
}
