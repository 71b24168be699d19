// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event {
    private final CraftingInventory inventory;
    private final HumanEntity who;

    public CraftItemEvent(CraftingInventory inventory, HumanEntity who) {
        this.inventory = inventory;
        this.who = who;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public ItemStack getCurrentItem() {
        return inventory.getResult();
    }

    public CraftingInventory getInventory() {
        return inventory;
    }
}
