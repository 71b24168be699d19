/*
 * Drops shield cores from configured mobs. On every entity death it walks the core-drops section,
 * where each key such as stage3 names the core stage. For each entry whose mob matches the dead
 * entity, it rolls that entry's percent chance. Every matching entry rolls separately, so one
 * death can drop several cores.
 */
package com.torvovia;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class ShieldCoreDropListener implements Listener
{

    private final FileConfiguration cfg;

    public ShieldCoreDropListener(FileConfiguration cfg)
    {
        this.cfg = cfg;
    }

    @EventHandler
    public void onDeath(EntityDeathEvent e)
    {

        ConfigurationSection sec = cfg.getConfigurationSection("core-drops");
        if (sec == null)
        {
            return;
        }

        for (String key : sec.getKeys(false))
        {

            int stage;
            try
            {
                // Key stage2 becomes 2; keys that do not leave an integer once stage is removed
                // are skipped.
                stage = Integer.parseInt(key.replace("stage", ""));
            }
            catch (Exception ex)
            {
                continue;
            }

            String path = "core-drops." + key;

            String mobName = cfg.getString(path + ".mob");
            double chance = cfg.getDouble(path + ".chance", 0.0);

            // Entries with no mob or a chance of zero or less never drop.
            if (mobName == null || chance <= 0)
            {
                continue;
            }

            EntityType type;

            try
            {
                // Mob names are uppercased before matching EntityType constants, so case does not
                // matter; unknown names skip the entry.
                type = EntityType.valueOf(mobName.toUpperCase());
            }
            catch (Exception ex)
            {
                continue;
            }

            if (e.getEntityType() != type)
            {
                continue;
            }

            // Chance is a percentage: with chance 5, the core drops when Math.random()*100 is at
            // or below 5, about 5% of deaths.
            if (Math.random() * 100 <= chance)
            {
                e.getEntity().getWorld().dropItemNaturally(
                        e.getEntity().getLocation(),
                        ShieldCoreFactory.createCore(stage)
                );
            }
        }
    }
}
