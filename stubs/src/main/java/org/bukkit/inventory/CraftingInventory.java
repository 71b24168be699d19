// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {
    public CraftingInventory() {
        super(InventoryType.WORKBENCH, 10, 0, "Crafting");
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }

    public ItemStack[] getMatrix() {
        // Always nine cells; Bukkit returns four for a 2x2 crafting grid.
        ItemStack[] matrix = new ItemStack[9];
        for (int i = 0; i < 9; i++) {
            matrix[i] = getItem(i + 1);
        }
        return matrix;
    }

    public void setMatrix(ItemStack[] matrix) {
        for (int i = 0; i < 9; i++) {
            setItem(i + 1, i < matrix.length ? matrix[i] : null);
        }
    }
}
