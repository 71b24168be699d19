// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Event;

public class ItemDespawnEvent extends Event {
    private final Item item;
    private final Location location;

    public ItemDespawnEvent(Item item, Location location) {
        this.item = item;
        this.location = location;
    }

    public Item getEntity() {
        return item;
    }

    public Location getLocation() {
        return location;
    }
}
