/*
 * Checks the result whenever a crafting grid changes. It first runs applyUpgraderNBT on that
 * result. For upgrader results it requires every prismarine shard in the grid to carry
 * CORE_UPGRADER_KEY equal to the upgrader's stage, and otherwise clears the result so nothing can
 * be taken out.
 */
package com.torvovia;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class UpgraderCraftValidator implements Listener {

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent e) {
        CraftingInventory inv = e.getInventory();
        ItemStack result = inv.getResult();
        // An empty grid or unmatched recipe has no result, and nothing needs checking.
        if (result == null) return;

        // zapewnia, że stage trafi do upgradera
        ShieldUpgraderFactory.applyUpgraderNBT(result);

        // Results without UPGRADER_KEY are left as they are.
        if (!isUpgrader(result)) return;

        Integer stage = result.getItemMeta().getPersistentDataContainer()
                          .get(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER);

        // jeśli upgrader nie ma poprawnego stage → anuluj
        if (stage == null) {
            inv.setResult(null);
            return;
        }

        // sprawdzamy wszystkie PRISMARINE_SHARD w siatce
        for (ItemStack item : inv.getMatrix()) {
            // Empty grid slots show up as null entries in the matrix.
            if (item == null) continue;

            // Only prismarine shards are checked; every other ingredient is accepted as it is.
            if (item.getType() == Material.PRISMARINE_SHARD) {

                if (!item.hasItemMeta()) {
                    inv.setResult(null);
                    return;
                }

                Integer coreStage =
                        item.getItemMeta().getPersistentDataContainer()
                            .get(TorvoViaPlugin.CORE_UPGRADER_KEY,
                                 PersistentDataType.INTEGER);

                // A shard must carry the same stage as the upgrader. For a stage 2 upgrader, a
                // shard tagged 1, or one with no tag, clears the result.
                if (coreStage == null || !coreStage.equals(stage)) {
                    inv.setResult(null); // NIE POZWALA stworzyć upgradera
                    return;
                }
            }
        }
    }

    /**
     * An item counts as an upgrader purely by having the integer UPGRADER_KEY tag, whatever its
     * type.
     */
    private boolean isUpgrader(ItemStack item) {
        if (!item.hasItemMeta()) return false;

        return item.getItemMeta().getPersistentDataContainer()
                   .has(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER);
    }
}
