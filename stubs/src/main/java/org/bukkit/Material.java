// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit;

import java.util.Locale;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, CHEST, COBWEB, DECORATED_POT, YELLOW_STAINED_GLASS,
    SHIELD, NETHER_STAR, PRISMARINE_SHARD, IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    RED_DYE, LIGHT_GRAY_DYE, WHITE_DYE, BLACK_DYE, CYAN_DYE, GRAY_DYE, GREEN_DYE, BLUE_DYE, YELLOW_DYE,
    BLAZE_ROD, LIGHTNING_ROD, BLUE_ICE, ENDER_PEARL, NAUTILUS_SHELL, DRAGON_BREATH, OAK_SAPLING, ECHO_SHARD,
    IRON_INGOT, GOLD_INGOT, DIAMOND, EMERALD, NETHERITE_INGOT;

    public static Material matchMaterial(String name) {
        // A null name gives null here, where Bukkit throws.
        if (name == null) return null;
        String n = name.trim().toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_');
        try {
            return valueOf(n);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }

    public int getMaxStackSize() {
        // Ender pearls get 64 here, while the server stacks them to 16.
        return this == SHIELD || name().endsWith("_SWORD") ? 1 : 64;
    }
}
