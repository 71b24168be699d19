/*
 * Protects dropped legendary shields, meaning shield items that carry the SHIELD_KEY string tag.
 * The handlers cancel damage from fire or lava, from explosions or withers, and from contact, and
 * they stop the items from despawning. When such an item is removed below Y -60, a copy is dropped
 * at world spawn and announced. Each handler first checks its own config switch, which defaults to
 * true and is read on every event.
 */
package com.torvovia;

import com.destroystokyo.paper.event.entity.EntityRemoveFromWorldEvent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ShieldProtectionListener implements Listener {
    private final TorvoViaPlugin plugin;
    public ShieldProtectionListener(TorvoViaPlugin plugin, ShieldManager manager) { this.plugin = plugin; }

    /**
     * Only the presence of the type tag counts; the stage and the tag's value are ignored.
     */
    private boolean isLegendaryShield(ItemStack item) {
        if (item == null || item.getType() != Material.SHIELD) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
    }

    @EventHandler
    public void onItemFireDamage(EntityDamageEvent e) {
        if (!plugin.getConfig().getBoolean("protection.preventCombust", true)) return;
        if (!(e.getEntity() instanceof Item)) return;
        Item item = (Item) e.getEntity();
        if (!isLegendaryShield(item.getItemStack())) return;
        if (e.getCause() == EntityDamageEvent.DamageCause.FIRE ||
            e.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK ||
            e.getCause() == EntityDamageEvent.DamageCause.LAVA) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onItemExplosion(EntityDamageEvent e) {
        if (!plugin.getConfig().getBoolean("protection.preventExplode", true)) return;
        if (!(e.getEntity() instanceof Item)) return;
        Item item = (Item) e.getEntity();
        if (!isLegendaryShield(item.getItemStack())) return;
        if (e.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION ||
            e.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION ||
            e.getCause() == EntityDamageEvent.DamageCause.WITHER) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onItemCactusDamage(EntityDamageEvent e) {
        if (!plugin.getConfig().getBoolean("protection.preventCactus", true)) return;
        if (!(e.getEntity() instanceof Item)) return;
        Item item = (Item) e.getEntity();
        // CONTACT is the cause used for cactus damage to entities.
        if (e.getCause() == EntityDamageEvent.DamageCause.CONTACT && isLegendaryShield(item.getItemStack())) {
            e.setCancelled(true);
        }

    }

    @EventHandler
    public void onEntityRemove(EntityRemoveFromWorldEvent e) {
        if (!plugin.getConfig().getBoolean("protection.voidRespawn", true)) return;
        if (!(e.getEntity() instanceof Item)) return;
        Item item = (Item) e.getEntity();
        if (!isLegendaryShield(item.getItemStack())) return;
        if (item.getLocation().getY() < -60) {
            Location spawn = item.getWorld().getSpawnLocation();
            // The clone gives the new drop its own stack, separate from the removed entity.
            ItemStack drop = item.getItemStack().clone();
            item.getWorld().dropItem(spawn, drop);
            String name = drop.hasItemMeta() && drop.getItemMeta().hasDisplayName() ? drop.getItemMeta().getDisplayName() : "Legendary Shield";
            Bukkit.getLogger().info("[TorvoVia] Shield fell into void, respawned at spawn!");
            Bukkit.broadcastMessage(TorvoViaPlugin.PREFIX + name + " fell into void, respawned at spawn!");
        }
    }

    @EventHandler
    public void onItemDespawn(ItemDespawnEvent e) {
        if (!plugin.getConfig().getBoolean("protection.preventDespawn", true)) return;
        if (isLegendaryShield(e.getEntity().getItemStack())) {
            e.setCancelled(true);
        }
    }
}
