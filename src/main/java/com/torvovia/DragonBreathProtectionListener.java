/*
 * Cancels dragon-breath cloud damage to a player when the cloud came from another player. This
 * applies when the cloud's owner trusts the victim, or when the victim holds a DRAGON shield in
 * the off hand.
 */
package com.torvovia;

import org.bukkit.Particle;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class DragonBreathProtectionListener implements Listener {

    private final ShieldManager manager;
    private final TrustManager trustManager;

    public DragonBreathProtectionListener(ShieldManager manager, TrustManager trustManager) {
        this.manager = manager;
        this.trustManager = trustManager;
    }

    @EventHandler
    public void onDragonBreath(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();

        // Only lingering area-effect clouds using the dragon breath particle and cast by a player
        // are handled. Other damage passes through unchanged.
        if (!(e.getDamager() instanceof AreaEffectCloud)) return;
        AreaEffectCloud cloud = (AreaEffectCloud) e.getDamager();
        if (cloud.getParticle() != Particle.DRAGON_BREATH) return;
        if (!(cloud.getSource() instanceof Player)) return;

        Player owner = (Player) cloud.getSource();
        // The trust lookup is asked with the cloud owner first and the victim second, so it
        // reflects whom the owner trusts.
        if (trustManager.isTrusted(owner.getUniqueId(), p.getUniqueId())) {
            e.setCancelled(true);
            return;
        }
        ItemStack off = p.getInventory().getItemInOffHand();
        if (off == null || !off.hasItemMeta()) return;
        // The shield is recognised by its SHIELD_KEY tag, and only an off-hand item is checked, so
        // a main-hand DRAGON shield gives no protection here.
        String type = off.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
        if ("DRAGON".equals(type)) {
            e.setCancelled(true);
        }
    }
}
