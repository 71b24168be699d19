// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Inventory> containers = new HashMap<>();
    private Location spawn;
    private boolean storm;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public List<Entity> getNearbyEntities(Location loc, double dx, double dy, double dz) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= dx && Math.abs(l.getY() - loc.getY()) <= dy
                    && Math.abs(l.getZ() - loc.getZ()) <= dz) {
                found.add(e);
            }
        }
        return found;
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        Entity e = switch (type) {
            case AREA_EFFECT_CLOUD -> new AreaEffectCloud(loc);
            case ITEM_FRAME -> new ItemFrame(loc);
            case PLAYER, ITEM -> throw new IllegalArgumentException("Cannot spawn " + type);
            default -> new LivingEntity(type, loc);
        };
        addEntity(e);
        return e;
    }

    public Item dropItem(Location loc, ItemStack stack) {
        Item item = new Item(loc, stack.clone());
        addEntity(item);
        return item;
    }

    public Item dropItemNaturally(Location loc, ItemStack stack) {
        return dropItem(loc, stack);
    }

    public void addEntity(Entity e) {
        entities.add(e);
    }

    public boolean removeEntity(Entity e) {
        return entities.remove(e);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location loc) {
        return loc.getBlock();
    }

    public Material getTypeAt(int x, int y, int z) {
        return blocks.getOrDefault(x + "," + y + "," + z, Material.AIR);
    }

    public void setTypeAt(int x, int y, int z, Material type) {
        if (type != getTypeAt(x, y, z)) {
            containers.remove(x + "," + y + "," + z);
        }
        if (type == Material.AIR) {
            blocks.remove(x + "," + y + "," + z);
        } else {
            blocks.put(x + "," + y + "," + z, type);
        }
    }

    // A chest's items live with its block, and go when the block becomes another type.
    public Inventory getContainerAt(Location loc) {
        return containers.computeIfAbsent(loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ(),
                k -> new Inventory(InventoryType.CHEST, 27, "Chest"));
    }

    /**
     * Shows nothing and returns nothing here, while Bukkit's version returns the effect-only
     * LightningStrike that it spawns.
     */
    public void strikeLightningEffect(Location loc) {
    }

    /**
     * Both particle overloads are empty here, while Bukkit sends the particles to the players who
     * can see them.
     */
    public void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, double extra) {
    }

    public <T> void spawnParticle(Particle particle, Location loc, int count, double dx, double dy, double dz, T data) {
    }

    /**
     * Empty here, while Bukkit plays the sound to players near the location.
     */
    public void playSound(Location loc, Sound sound, float volume, float pitch) {
    }

    // The host: an explosion of the given radius, by an entity (EntityExplodeEvent) or a block (BlockExplodeEvent).
    public void explode(Location center, double radius, Entity source) {
        List<Block> hit = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    Block b = center.getBlock().getRelative(x, y, z);
                    if (b.getType() != Material.AIR && b.getLocation().add(0.5, 0.5, 0.5).distance(center) <= radius) {
                        hit.add(b);
                    }
                }
            }
        }
        List<Block> destroyed = source != null
                ? server.getPluginManager().callEvent(new EntityExplodeEvent(source, center, hit)).blockList()
                : server.getPluginManager().callEvent(new BlockExplodeEvent(center.getBlock(), hit)).blockList();
        for (Block b : destroyed) {
            b.setType(Material.AIR);
        }
        DamageCause cause = source != null ? DamageCause.ENTITY_EXPLOSION : DamageCause.BLOCK_EXPLOSION;
        for (Entity e : getNearbyEntities(center, radius, radius, radius)) {
            e.hurt(cause, 10.0, null);
        }
    }

    public void tick() {
        for (Entity e : getEntities()) {
            if (e.isValid()) {
                e.tick();
            }
        }
    }
}
