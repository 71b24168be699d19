// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public static final int OFF_HAND = 40;
    /**
     * Main hand is fixed at slot 0 here; Bukkit follows the selected hotbar slot.
     */
    public static final int MAIN_HAND = 0;

    public PlayerInventory() {
        super(InventoryType.PLAYER, 41, 36, "Inventory");
    }

    public ItemStack getItemInMainHand() {
        return orAir(MAIN_HAND);
    }

    public ItemStack getItemInOffHand() {
        return orAir(OFF_HAND);
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return slot == EquipmentSlot.OFF_HAND ? getItemInOffHand() : getItemInMainHand();
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(MAIN_HAND, item);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    private ItemStack orAir(int slot) {
        ItemStack s = getItem(slot);
        return s == null ? new ItemStack(Material.AIR) : s;
    }
}
