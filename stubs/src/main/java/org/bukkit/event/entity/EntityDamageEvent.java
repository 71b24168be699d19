// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
    public enum DamageCause {
        CONTACT, ENTITY_ATTACK, FIRE, FIRE_TICK, LAVA, BLOCK_EXPLOSION, ENTITY_EXPLOSION, WITHER, MAGIC
    }

    private final Entity entity;
    private final DamageCause cause;
    private double damage;

    public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
        this.entity = entity;
        this.cause = cause;
        this.damage = damage;
    }

    public Entity getEntity() {
        return entity;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    // A shield raised against an attack takes all of its damage.
    public double getFinalDamage() {
        // Armour and other modifiers are ignored here, unlike on a server.
        return cause == DamageCause.ENTITY_ATTACK && entity instanceof Player p && p.isBlocking() ? 0 : damage;
    }
}
