/*
 * Guards the crafting of tagged shields. When the previewed result carries the shield tag, every
 * dye in the grid must carry a string under CORE_KEY. Any plain dye clears the result, so the
 * shield cannot be taken out.
 */
package com.torvovia;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ShieldCraftValidator implements Listener
{

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent e)
    {

        CraftingInventory inv = e.getInventory();
        ItemStack result = inv.getResult();

        if (result == null)
        {
            return;
        }
        if (!isLegendaryShield(result))
        {
            return;
        }

        for (ItemStack item : inv.getMatrix())
        {

            if (item == null)
            {
                continue;
            }
            // Dyes are recognised by the suffix of their material name, so every colour counts;
            // other ingredients are not checked.
            if (!item.getType().name().endsWith("_DYE"))
            {
                continue;
            }

            // A dye without meta cannot hold the tag, so the result is cleared at once.
            if (!item.hasItemMeta())
            {
                inv.setResult(null);
                return;
            }

            boolean isCore = item.getItemMeta()
                    .getPersistentDataContainer()
                    .has(TorvoViaPlugin.CORE_KEY, PersistentDataType.STRING);

            if (!isCore)
            {
                inv.setResult(null);
                return;
            }
        }
    }

    /**
     * A result counts as legendary only if its meta holds a string under SHIELD_KEY.
     */
    private boolean isLegendaryShield(ItemStack item)
    {
        if (!item.hasItemMeta())
        {
            return false;
        }
        return item.getItemMeta()
                .getPersistentDataContainer()
                .has(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
    }
}
