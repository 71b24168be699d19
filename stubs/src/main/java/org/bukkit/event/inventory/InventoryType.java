// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, ENDER_CHEST, SHULKER_BOX, BARREL, HOPPER, DROPPER, DISPENSER, FURNACE, BLAST_FURNACE, CRAFTER, WORKBENCH, PLAYER
}
