/*
 * Builds and opens a read-only style overview chest showing one shield icon per ShieldType, in
 * enum declaration order. Each icon's lore always lists the configured ultimate cooldown and the
 * type's ability text. When one-per-server mode is on, ShieldManager also supplies the crafted
 * status, the owner and the global stage. Banner colours and patterns come from ShieldItemFactory,
 * so the icons look like the real shields.
 */
package com.torvovia;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;

public class ShieldsGui {
    private final ShieldManager manager;

    public ShieldsGui(ShieldManager manager) {
        this.manager = manager;
    }

    public void openFor(Player p) {
        // The mode is read once per opening, so all icons in one view use the same setting.
        boolean onePerServer = manager.isOnePerServerEnabled();
        // The null holder and 18 slots give two rows. Icons fill slots in order, so at most 18
        // shield types can appear.
        Inventory inv = Bukkit.createInventory(null, 18, ChatColor.DARK_PURPLE + "Legendary Shields");

        for (ShieldType t : ShieldType.values()) {
            ItemStack icon = new ItemStack(Material.SHIELD);
            // Shield meta is a BlockStateMeta because the shield's banner design lives in its
            // block state.
            BlockStateMeta meta = (BlockStateMeta) icon.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ChatColor.GOLD + t.getDisplayName() + " Shield");

                List<String> lore = new ArrayList<>();
                // Status, owner and stage lines appear only in one-per-server mode; otherwise the
                // lore starts with the cooldown.
                if (onePerServer) {
                    if (manager.isCrafted(t)) {
                        UUID owner = manager.getOwner(t);
                        // With no recorded owner the lore shows "None"; otherwise the UUID is
                        // resolved through the server's offline player data.
                        String ownerName = owner != null ? Bukkit.getOfflinePlayer(owner).getName() : "None";
                        lore.add(ChatColor.GREEN + "Status: Crafted");
                        lore.add(ChatColor.YELLOW + "Owner: " + ownerName);
                        // The stage is the server-wide value for this type, not read from any
                        // item, and roman turns it into a numeral.
                        int stage = manager.getGlobalStage(t);
                        lore.add(ChatColor.AQUA + "Stage: " + ChatColor.GOLD + roman(stage));
                    } else {
                        lore.add(ChatColor.RED + "Status: Not crafted");
                        // Uncrafted types show a dash instead of a stage number.
                        lore.add(ChatColor.DARK_GRAY + "Stage: \u2014");
                    }
                }
                // The cooldown is read from the config path "cooldowns.<ENUM NAME>", for example
                // "cooldowns.FROST", and falls back to 45 seconds when the path is absent.
                int cd = manager.getPlugin().getConfig().getInt("cooldowns." + t.name(), 45);
                lore.add(ChatColor.AQUA + "Ultimate cooldown: " + cd + "s");

                // The ability text is fixed here for each constant. A type without a case gets
                // only the status and cooldown lines.
                switch (t) {
                    case INFERNO:
                        lore.add(ChatColor.GRAY + "Block: chance to deflect attack.");
                        lore.add(ChatColor.GRAY + "Passive: Permanent fire resistance.");
                        lore.add(ChatColor.GRAY + "Ultimate: fiery aura for 5s,");
                        lore.add(ChatColor.GRAY + "deals 1 hearts/sec even");
                        lore.add(ChatColor.GRAY + "through fire resistance.");
                        break;
                    case STORM:
                        lore.add(ChatColor.GRAY + "Block: chance to spawn lightning.");
                        lore.add(ChatColor.GRAY + "Lightning takes 30% of enemy HP.");
                        lore.add(ChatColor.GRAY + "Passive: Permanent Speed I, Speed II in rain.");
                        lore.add(ChatColor.GRAY + "Ultimate: lightning storm around + Speed III");
                        lore.add(ChatColor.GRAY + "for 15s and Strength III for 7s.");
                        break;
                    case FROST:
                        lore.add(ChatColor.GRAY + "Block: chance to apply Slowness III");
                        lore.add(ChatColor.GRAY + "for 6 seconds.");
                        lore.add(ChatColor.GRAY + "Passive: Permanent regeneration effect.");
                        lore.add(ChatColor.GRAY + "Ultimate: all players within 4 blocks");
                        lore.add(ChatColor.GRAY + "get Slowness VI and Mining Fatigue VI");
                        lore.add(ChatColor.GRAY + "for 7 seconds.");
                        break;
                    case VOID:
                        lore.add(ChatColor.GRAY + "Block: chance to apply Wither III");
                        lore.add(ChatColor.GRAY + "for 6 seconds.");
                        lore.add(ChatColor.GRAY + "Passive: Permanent invisibility.");
                        lore.add(ChatColor.GRAY + "Ultimate: dash forward, enemies within");
                        lore.add(ChatColor.GRAY + "3 blocks get Blindness for 10s.");
                        break;
                    case OCEAN:
                        lore.add(ChatColor.GRAY + "Block: chance to flood opponent");
                        lore.add(ChatColor.GRAY + "for 3 seconds.");
                        lore.add(ChatColor.GRAY + "Passive: Permanent conduit power effect.");
                        lore.add(ChatColor.GRAY + "Ultimate: pushes enemies within 3 blocks,");
                        lore.add(ChatColor.GRAY + "applies Confusion + Slowness III for 15s.");
                        break;
                    case DRAGON:
                        lore.add(ChatColor.GRAY + "Block: 25% chance to spawn");
                        lore.add(ChatColor.GRAY + "Dragon Breath under attacker.");
                        lore.add(ChatColor.GRAY + "Passive: Permanent Resistance I effect.");
                        lore.add(ChatColor.GRAY + "Ultimate: Dragon Breath");
                        lore.add(ChatColor.GRAY + "erupts all around you.");
                        break;
                    case NATURE:
                        lore.add(ChatColor.GRAY + "Block: chance to poison enemy.");
                        lore.add(ChatColor.GRAY + "Passive: +2 hearts permanently.");
                        lore.add(ChatColor.GRAY + "Ultimate: drains 2 hearts from");
                        lore.add(ChatColor.GRAY + "nearby enemies for 15s.");
                        lore.add(ChatColor.GRAY + "Each drained heart boosts you.");
                        break;
                    case CAVE:
                        lore.add(ChatColor.GRAY + "Block: chance to trap enemy in cobweb.");
                        lore.add(ChatColor.GRAY + "Passive: Weaving II.");
                        lore.add(ChatColor.GRAY + "Ultimate: removes all cobwebs");
                        lore.add(ChatColor.GRAY + "in a 3x3x3 area.");
                        break;
                    case WARDEN:
                        lore.add(ChatColor.GRAY + "Block: chance to blind");
                        lore.add(ChatColor.GRAY + "attacker for 2 seconds.");
                        lore.add(ChatColor.GRAY + "Passive: swords disable");
                        lore.add(ChatColor.GRAY + "enemy shields.");
                        lore.add(ChatColor.GRAY + "Ultimate: Sonic Boom.");
                        lore.add(ChatColor.GRAY + "Deals 4 hearts true damage");
                        lore.add(ChatColor.GRAY + "and blinds enemies for 5 seconds.");
                        break;
                    case GLADIATOR:
                        lore.add(ChatColor.GRAY + "Block: chance to knock");
                        lore.add(ChatColor.GRAY + "enemy backwards.");
                        lore.add(ChatColor.GRAY + "Passive: 50% knockback resistance.");
                        lore.add(ChatColor.GRAY + "Ultimate: creates");
                        lore.add(ChatColor.GRAY + "a Gladiator Arena");
                        lore.add(ChatColor.GRAY + "for 15 seconds.");
                        break;
                }

                meta.setLore(lore);
                // getBlockState returns a detached Banner state, so the colour and pattern edits
                // only take effect after setBlockState writes it back.
                Banner banner = (Banner) meta.getBlockState();
                banner.setBaseColor(ShieldItemFactory.getBaseColor(t));
                banner.setPatterns(ShieldItemFactory.getPatterns(t));
                meta.setBlockState(banner);
                // Hiding attributes and additional tooltip leaves mostly the custom name and lore
                // visible on the icon.
                meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
                icon.setItemMeta(meta);
            }
            // The icon is added even when the meta is null, in which case it appears as a plain
            // shield.
            inv.addItem(icon);
        }
        p.openInventory(inv);
    }

    /**
     * Maps a stage to its numeral: 2 gives "II", and anything outside 1 to 3, such as 0, gives
     * "0".
     */
    private String roman(int i) {
        switch (i) {
            case 1: return "I";
            case 2: return "II";
            case 3: return "III";
            default: return "0";
        }
    }
}
