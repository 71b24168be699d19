// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Particle;

public class AreaEffectCloud extends Entity {
    private int duration = 600;
    private int waitTime = 10;
    private int lived;
    private Entity source;
    private Particle particle = Particle.ENTITY_EFFECT;

    public AreaEffectCloud(Location location) {
        super(EntityType.AREA_EFFECT_CLOUD, location, UUID.randomUUID());
    }

    /**
     * The radius is ignored here, while the server stores it and sizes the cloud by it.
     */
    public void setRadius(float radius) {
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }

    public void setSource(Entity source) {
        this.source = source;
    }

    public Entity getSource() {
        return source;
    }

    public Particle getParticle() {
        return particle;
    }

    public void setParticle(Particle particle) {
        this.particle = particle;
    }

    @Override
    public void tick() {
        super.tick();
        if (isValid() && ++lived > waitTime + duration) {
            remove();
        }
    }
}
