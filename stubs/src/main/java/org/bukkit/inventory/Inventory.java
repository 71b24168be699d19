// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final String title;
    private final int storageSize;
    protected final ItemStack[] contents;

    public Inventory(InventoryType type, int size, String title) {
        this(type, size, size, title);
    }

    protected Inventory(InventoryType type, int size, int storageSize, String title) {
        this.type = type;
        this.contents = new ItemStack[size];
        this.storageSize = storageSize;
        this.title = title;
    }

    public InventoryType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return contents.length;
    }

    // An emptied stack (air, or used up to nothing) leaves its slot empty.
    public ItemStack getItem(int slot) {
        ItemStack s = contents[slot];
        if (s != null && (s.getType() == Material.AIR || s.getAmount() <= 0)) {
            contents[slot] = null;
        }
        return contents[slot];
    }

    /**
     * The slot holds the passed object itself, so later changes to it show in the inventory, where
     * the server stores a copy.
     */
    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }

    public ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[contents.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = getItem(i);
        }
        return copy;
    }

    public void clear() {
        java.util.Arrays.fill(contents, null);
    }

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            ItemStack item = items[n].clone();
            for (int i = 0; i < storageSize && item.getAmount() > 0; i++) {
                ItemStack s = getItem(i);
                if (s != null && s.isSimilar(item) && s.getAmount() < s.getMaxStackSize()) {
                    int moved = Math.min(item.getAmount(), s.getMaxStackSize() - s.getAmount());
                    s.setAmount(s.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            for (int i = 0; i < storageSize && item.getAmount() > 0; i++) {
                if (getItem(i) == null) {
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(item.getAmount(), item.getMaxStackSize()));
                    contents[i] = put;
                    item.setAmount(item.getAmount() - put.getAmount());
                }
            }
            if (item.getAmount() > 0) {
                left.put(n, item);
            }
        }
        return left;
    }
}
