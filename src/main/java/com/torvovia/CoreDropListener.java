/*
 * Gives each Wither death a 25 percent chance to drop a stage 1 shield core at its location. It
 * does this independently of the per-mob drops in Core.
 */
package com.torvovia;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class CoreDropListener implements Listener {
    @EventHandler
    public void onEntityDeath(EntityDeathEvent e) {
        if (e.getEntityType() != EntityType.WITHER) return;
        double chance = 25.0;
        // Math.random()*100 lies in [0,100), so values up to and including 25 drop a core.
        if (Math.random() * 100 <= chance) {
            ItemStack core = ShieldCoreFactory.createCore(1);
            e.getEntity().getWorld().dropItemNaturally(e.getEntity().getLocation(), core);
        }
    }
}
