/*
 * Builds and tags the nether-star items that upgrade a Legendary Shield, storing the upgrader's
 * level as an integer under UPGRADER_KEY. createUpgrader makes a fresh, fully named item with that
 * tag. applyUpgraderNBT tags an existing item that lacks the key, taking its stage from digits in
 * the display name. UpgraderCraftValidator calls applyUpgraderNBT on crafting results, and
 * ShieldUpgraderListener later reads the stored integer.
 */
package com.torvovia;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ShieldUpgraderFactory {

    public static ItemStack createUpgrader(ShieldUpgraderLevel level) {
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(ChatColor.GOLD + "Shield Upgrader " + level.getLevel());
        meta.setLore(List.of(
                ChatColor.GRAY + "Upgrade Legendary Shield",
                ChatColor.YELLOW + "Stage " + level.getLevel() + " \u2192 " + (level.getLevel() + 1)
                                   ));

        // This integer is the only value the listener and the craft validator read, so the display
        // name is not consulted once the tag is set.
        meta.getPersistentDataContainer().set(
                TorvoViaPlugin.UPGRADER_KEY,
                PersistentDataType.INTEGER,
                level.getLevel()
                                             );

        item.setItemMeta(meta);
        return item;
    }

    public static void applyUpgraderNBT(ItemStack item) {
        if (item == null) return;
        if (!item.hasItemMeta()) return;

        ItemMeta meta = item.getItemMeta();

        // An item that already carries the key keeps its value, so items from createUpgrader are
        // never re-tagged.
        if (meta.getPersistentDataContainer().has(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER)) {
            return;
        }

        String name = meta.getDisplayName();
        // The default is 1, and the name is tested for "1", then "2", then "3". A name with no
        // digit stays 1, and a name containing both "1" and "3" also gets 1.
        int stage = 1;

        if (name.contains("1")) stage = 1;
        else if (name.contains("2")) stage = 2;
        else if (name.contains("3")) stage = 3;

        meta.getPersistentDataContainer().set(
                TorvoViaPlugin.UPGRADER_KEY,
                PersistentDataType.INTEGER,
                stage
                                             );

        // getItemMeta hands out a copy, so the tag only reaches the item once the meta is written
        // back.
        item.setItemMeta(meta);
    }

}
