// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Container extends BlockState {
    private final ItemStack[] items;

    public Container(Block block) {
        super(block);
        items = Arrays.stream(getInventory().getContents()).map(i -> i == null ? null : i.clone()).toArray(ItemStack[]::new);
    }

    // The inventory of the block in the world, not of the snapshot.
    public Inventory getInventory() {
        return block.getWorld().getContainerAt(block.getLocation());
    }

    @Override
    public boolean update(boolean force, boolean applyPhysics) {
        super.update(force, applyPhysics);
        for (int i = 0; i < items.length; i++) {
            getInventory().setItem(i, items[i]);
        }
        return true;
    }
}
