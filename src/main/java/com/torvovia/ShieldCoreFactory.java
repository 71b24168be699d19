/*
 * Builds the upgrade core item for a given stage: a prismarine shard whose name and lore show the
 * stage. It is also tagged with the stage as an integer under CORE_UPGRADER_KEY, so code can read
 * the stage from the item rather than from its text.
 */
package com.torvovia;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ShieldCoreFactory
{

    public static ItemStack createCore(int stage)
    {
        ItemStack item = new ItemStack(Material.PRISMARINE_SHARD);
        ItemMeta meta = item.getItemMeta();

        meta.setDisplayName(ChatColor.DARK_PURPLE + "Shield Core Stage " + stage);
        meta.setLore(List.of(
                ChatColor.GRAY + "Legendary upgrade core",
                ChatColor.YELLOW + "Used to upgrade shield",
                ChatColor.AQUA + "Stage " + stage
        ));

        meta.getPersistentDataContainer().set(
                TorvoViaPlugin.CORE_UPGRADER_KEY,
                PersistentDataType.INTEGER,
                stage
        );

        // Changes to the meta only take effect once it is written back to the item.
        item.setItemMeta(meta);
        return item;
    }
}
