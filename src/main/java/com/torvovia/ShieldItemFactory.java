/*
 * Builds the item for a shield type: a bold colored name, four lore lines, an unbreakable flag, a
 * banner face, and two persistent tags holding the type name and stage 0. createShield does the
 * build and calls getBaseColor and getPatterns to fill the banner state kept inside the shield's
 * meta. The two tags are how ShieldManager and ShieldProtectionListener later recognize the item
 * and read or change its stage.
 */
package com.torvovia;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.banner.PatternType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.persistence.PersistentDataType;

public class ShieldItemFactory {
    /**
     * If the stack has no meta, the bare shield is returned with no tags, so later code will not
     * treat it as a legendary shield.
     */
    public static ItemStack createShield(ShieldType type, NamespacedKey key) {
        ItemStack shield = new ItemStack(Material.SHIELD);
        BlockStateMeta meta = (BlockStateMeta) shield.getItemMeta();
        if (meta == null)
            return shield;

        // A switch expression on an enum with no default must cover every constant, so adding a
        // ShieldType constant fails to compile until a case is added here and in getBaseColor.
        String color = switch (type) {
            case INFERNO -> "&4&l";
            case STORM -> "&9&l";
            case FROST -> "&f&l";
            case VOID -> "&5&l";
            case OCEAN -> "&3&l";
            case DRAGON -> "&5&l";
            case NATURE -> "&2&l";
            case CAVE -> "&7&l";
            case WARDEN -> "&1&l";
            case GLADIATOR -> "&6&l";
        };
        // For INFERNO this gives "&4&lInferno Shield", which the next line turns into dark red
        // bold text.
        String name = color + type.getDisplayName() + " Shield";
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.translateAlternateColorCodes('&', "&3Unique Legendary Shield"));
        // The "0" matches the stage tag written below; ShieldManager.refreshShieldLore later
        // rebuilds these lines with the stage in gold Roman numerals.
        lore.add(ChatColor.GRAY + "Stage: " + ChatColor.YELLOW + "0");
        lore.add(ChatColor.translateAlternateColorCodes('&', "&7Progress your shield to unlock new abilities"));
        lore.add(ChatColor.translateAlternateColorCodes('&',
                "&eUlt: &fClick offhand bind while in offhand"));
        meta.setLore(lore);
        // Unbreakable keeps the shield from wearing out, and the flag hides that line from the
        // tooltip.
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        // Stores the constant's name(), such as "INFERNO", because ShieldManager.setStage reads it
        // back with ShieldType.valueOf, which needs the exact constant name.
        meta.getPersistentDataContainer().set(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING,
                type.name());
        meta.getPersistentDataContainer().set(TorvoViaPlugin.STAGE_KEY, PersistentDataType.INTEGER, 0);
        // Custom banner pattern
        Banner banner = (Banner) meta.getBlockState();
        DyeColor baseColor = getBaseColor(type);
        banner.setBaseColor(baseColor);
        // Patterns are drawn in list order, so each layer paints over the ones before it.
        banner.setPatterns(getPatterns(type));
        meta.setBlockState(banner);

        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);

        // None of the meta changes above show on the item until the meta is set back on it.
        shield.setItemMeta(meta);
        return shield;
    }

    /**
     * Gives the banner background color for each type, for example OCEAN becomes LIGHT_BLUE;
     * several types share BLACK.
     */
    public static DyeColor getBaseColor(ShieldType type) {
        return switch (type) {
            case INFERNO -> DyeColor.BLACK;
            case STORM -> DyeColor.WHITE;
            case FROST -> DyeColor.BLACK;
            case VOID -> DyeColor.BLACK;
            case OCEAN -> DyeColor.LIGHT_BLUE;
            case DRAGON -> DyeColor.PURPLE;
            case NATURE -> DyeColor.GREEN;
            case CAVE -> DyeColor.GRAY;
            case WARDEN -> DyeColor.BLACK;
            case GLADIATOR -> DyeColor.YELLOW;
        };
    }

    /**
     * Returns a new list on each call, in layer order, so callers may change it freely. Unlike the
     * switch expressions above, this switch statement does not have to cover every constant, so a
     * type with no case gets an empty list and a plain base-colored face. The lists hold two to
     * six layers; NATURE has only two, white then lime flowers.
     */
    public static List<Pattern> getPatterns(ShieldType type) {
        List<Pattern> patterns = new ArrayList<>();
        switch (type) {
            // INFERNO adds TRIANGLES_BOTTOM twice, red and then yellow, so only the yellow layer
            // shows where the two overlap.
            case INFERNO:
                patterns.add(new Pattern(DyeColor.YELLOW, PatternType.MOJANG));
                patterns.add(new Pattern(DyeColor.YELLOW, PatternType.TRIANGLE_BOTTOM));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.RHOMBUS));
                patterns.add(new Pattern(DyeColor.RED, PatternType.GRADIENT_UP));
                patterns.add(new Pattern(DyeColor.RED, PatternType.TRIANGLES_BOTTOM));
                patterns.add(new Pattern(DyeColor.YELLOW, PatternType.TRIANGLES_BOTTOM));
                break;
            case STORM:
                patterns.add(new Pattern(DyeColor.YELLOW, PatternType.BRICKS));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.RHOMBUS));
                patterns.add(new Pattern(DyeColor.GRAY, PatternType.STRIPE_TOP));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.CURLY_BORDER));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.TRIANGLE_BOTTOM));
                break;
            case FROST:
                patterns.add(new Pattern(DyeColor.WHITE, PatternType.CROSS));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.BRICKS));
                patterns.add(new Pattern(DyeColor.LIGHT_BLUE, PatternType.FLOWER));
                patterns.add(new Pattern(DyeColor.WHITE, PatternType.FLOWER));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.TRIANGLE_TOP));
                patterns.add(new Pattern(DyeColor.LIGHT_BLUE, PatternType.GRADIENT_UP));
                break;
            case VOID:
                patterns.add(new Pattern(DyeColor.WHITE, PatternType.DIAGONAL_LEFT));
                patterns.add(new Pattern(DyeColor.PURPLE, PatternType.RHOMBUS));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.DIAGONAL_LEFT));
                patterns.add(new Pattern(DyeColor.MAGENTA, PatternType.CIRCLE));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.FLOWER));
                break;
            case OCEAN:
                patterns.add(new Pattern(DyeColor.LIGHT_BLUE, PatternType.HALF_HORIZONTAL));
                patterns.add(new Pattern(DyeColor.WHITE, PatternType.FLOWER));
                patterns.add(new Pattern(DyeColor.LIGHT_BLUE, PatternType.RHOMBUS));
                patterns.add(new Pattern(DyeColor.LIGHT_BLUE, PatternType.HALF_HORIZONTAL_BOTTOM));
                patterns.add(new Pattern(DyeColor.CYAN, PatternType.MOJANG));
                patterns.add(new Pattern(DyeColor.CYAN, PatternType.STRIPE_BOTTOM));
                break;
            case DRAGON:
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.STRIPE_DOWNRIGHT));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.SQUARE_TOP_RIGHT));
                patterns.add(new Pattern(DyeColor.PURPLE, PatternType.CURLY_BORDER));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.FLOWER));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.BORDER));
                break;
            case NATURE:
                patterns.add(new Pattern(DyeColor.WHITE, PatternType.FLOWER));
                patterns.add(new Pattern(DyeColor.LIME, PatternType.FLOWER));
                break;
            case CAVE:
                patterns.add(new Pattern(DyeColor.LIGHT_GRAY, PatternType.CURLY_BORDER));
                patterns.add(new Pattern(DyeColor.LIGHT_GRAY, PatternType.BRICKS));
                patterns.add(new Pattern(DyeColor.GRAY, PatternType.GRADIENT_UP));
                patterns.add(new Pattern(DyeColor.GRAY, PatternType.GRADIENT));
                patterns.add(new Pattern(DyeColor.GRAY, PatternType.SKULL));
                break;
            case WARDEN:
                patterns.add(new Pattern(DyeColor.CYAN, PatternType.CURLY_BORDER));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.FLOWER));
                patterns.add(new Pattern(DyeColor.LIGHT_BLUE, PatternType.CIRCLE));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.BORDER));
                break;
            case GLADIATOR:
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.BORDER));
                patterns.add(new Pattern(DyeColor.YELLOW, PatternType.CROSS));
                patterns.add(new Pattern(DyeColor.ORANGE, PatternType.CIRCLE));
                patterns.add(new Pattern(DyeColor.BLACK, PatternType.FLOWER));
                break;
        }
        return patterns;
    }
}
