// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class HumanEntity extends LivingEntity {
    protected HumanEntity(Location location, UUID uuid) {
        super(EntityType.PLAYER, location, uuid);
    }
}
