// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private double health = 20.0;
    private boolean dead;

    public LivingEntity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected LivingEntity(EntityType type, Location location, UUID uuid) {
        super(type, location, uuid);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(Attribute.MAX_HEALTH, 20.0));
        attributes.put(Attribute.KNOCKBACK_RESISTANCE, new AttributeInstance(Attribute.KNOCKBACK_RESISTANCE, 0.0));
    }

    public double getHealth() {
        return Math.min(health, getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    public void setHealth(double value) {
        // Out-of-range values are clamped to zero or max health, where Bukkit's setHealth throws
        // IllegalArgumentException for them.
        health = Math.max(0, Math.min(value, getAttribute(Attribute.MAX_HEALTH).getValue()));
        if (health <= 0 && !dead) {
            dead = true;
            die();
        }
    }

    /**
     * Lowers health directly, with no damage event, armor or invulnerability as a server's
     * damage(double) has.
     */
    public void damage(double amount) {
        setHealth(getHealth() - amount);
    }

    public void damage(double amount, Entity source) {
        damage(amount);
    }

    public boolean isDead() {
        return dead;
    }

    protected void revive() {
        dead = false;
        health = getAttribute(Attribute.MAX_HEALTH).getValue();
    }

    public Location getEyeLocation() {
        // Uses a fixed eye height for every entity type, where Bukkit uses each entity's own eye
        // height.
        return getLocation().add(0, 1.62, 0);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || (effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration())) {
            effects.put(effect.getType(), effect);
        }
        return true;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    protected void die() {
        getWorld().getServer().getPluginManager().callEvent(new EntityDeathEvent(this));
        remove();
    }

    @Override
    protected void applyDamage(EntityDamageEvent e) {
        damage(e.getFinalDamage());
    }

    @Override
    public void tick() {
        super.tick();
        for (PotionEffect effect : new ArrayList<>(effects.values())) {
            if (effect.getDuration() <= 1) {
                effects.remove(effect.getType());
            } else {
                effects.put(effect.getType(), new PotionEffect(effect.getType(), effect.getDuration() - 1, effect.getAmplifier()));
            }
        }
    }
}
