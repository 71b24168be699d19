/*
 * Disables a blocking player's shield when an untrusted attacker hits them holding a sword, with a
 * WARDEN-tagged shield of stage level 1 or higher in the off hand. Each check returns early, so
 * the shield is disabled only when all conditions hold; cancelled hits are ignored.
 */
package com.torvovia;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class WardenShieldListener implements Listener {

    private final ShieldManager manager;
    private final TrustManager trustManager;

    public WardenShieldListener(ShieldManager manager, TrustManager trustManager) {
        this.manager = manager;
        this.trustManager = trustManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onSwordHit(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof Player attacker)) return;
        if (!(e.getEntity() instanceof Player defender)) return;
        // Player-versus-player hits only; trust is checked with the defender's ID first and the
        // attacker's second.
        if (trustManager.isTrusted(defender.getUniqueId(), attacker.getUniqueId())) return;

        ItemStack offhand = attacker.getInventory().getItemInOffHand();
        if (offhand == null || offhand.getType() != Material.SHIELD) return;
        if (!offhand.hasItemMeta()) return;
        // The shield type is read from persistent data under SHIELD_KEY; an untagged shield gives
        // null and fails the WARDEN test.
        String typeKey = offhand.getItemMeta().getPersistentDataContainer()
                .get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
        if (!"WARDEN".equals(typeKey)) return;

        ShieldStage stage = manager.getStage(offhand);
        if (stage.getLevel() < 1) return; // Level 1+

        // If attacker is holding a sword in main hand, it's a "sword parry"
        Material main = attacker.getInventory().getItemInMainHand().getType();
        // Matches any material whose name ends in _SWORD, such as DIAMOND_SWORD.
        if (!main.name().endsWith("_SWORD")) return;
        if (!defender.isBlocking()) return;

        // Disable shield briefly: clear active item and apply cooldown
        if (defender.isBlocking()) {
            defender.clearActiveItem();
            // 140 ticks is seven seconds at 20 ticks per second.
            defender.setCooldown(Material.SHIELD, 20 * 7);
            defender.getWorld().playSound(defender.getLocation(), Sound.ENTITY_WARDEN_ATTACK_IMPACT, 1.0f, 0.9f);
        }
    }
}
