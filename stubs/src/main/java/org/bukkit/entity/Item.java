// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A class with a public constructor, where Bukkit's Item is an interface for entities the server
 * creates.
 */
public class Item extends Entity {
    public static final int DESPAWN_TICKS = 6000;
    private ItemStack stack;
    private int age;

    public Item(Location location, ItemStack stack) {
        super(EntityType.ITEM, location, UUID.randomUUID());
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack.clone();
    }

    @Override
    public void tick() {
        super.tick();
        if (isValid() && ++age >= DESPAWN_TICKS) {
            if (getWorld().getServer().getPluginManager().callEvent(new ItemDespawnEvent(this, getLocation())).isCancelled()) {
                age = 0;
            } else {
                remove();
            }
        }
    }
}
