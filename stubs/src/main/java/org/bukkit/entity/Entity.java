// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.util.Vector;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

public class Entity {
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private int fireTicks;
    private boolean removed;

    public Entity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector v) {
        velocity = v.clone();
    }

    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public boolean isValid() {
        return !removed;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = getWorld().getNearbyEntities(location, x, y, z);
        list.remove(this);
        return list;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            getWorld().removeEntity(this);
            getWorld().getServer().getPluginManager().callEvent(new EntityRemoveFromWorldEvent(this));
        }
    }

    // The host: this entity takes damage of a cause, from a damager or none; applied unless cancelled.
    public EntityDamageEvent hurt(DamageCause cause, double amount, Entity damager) {
        EntityDamageEvent e = damager == null ? new EntityDamageEvent(this, cause, amount)
                : new EntityDamageByEntityEvent(damager, this, cause, amount);
        getWorld().getServer().getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            applyDamage(e);
        }
        return e;
    }

    /**
     * Any uncancelled damage of any amount removes the entity here, where the server lowers a
     * living entity's health instead.
     */
    protected void applyDamage(EntityDamageEvent e) {
        remove();
    }

    // One server tick: below the world's floor an entity falls out of the world.
    public void tick() {
        if (fireTicks > 0) {
            fireTicks--;
        }
        // An entity at or below y -64 is removed at once here. The server instead applies void
        // damage below a limit that depends on the world.
        if (location.getY() <= -64) {
            remove();
        }
    }
}
