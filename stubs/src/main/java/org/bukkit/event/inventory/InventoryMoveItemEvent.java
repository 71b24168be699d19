// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event {
    private final Inventory source;
    private final ItemStack item;

    public InventoryMoveItemEvent(Inventory source, ItemStack item) {
        this.source = source;
        this.item = item;
    }

    public Inventory getSource() {
        return source;
    }

    public ItemStack getItem() {
        return item;
    }
}
