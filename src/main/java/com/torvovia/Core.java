/*
 * Builds the per-type core items and drops them from specific mobs. Cores are dye items whose dye
 * color and colored name depend on the shield type. The shield type name is stored under CORE_KEY
 * so that recipes and listeners can identify them. On each entity death the mob type is mapped to
 * a shield type and a percent chance read from config, and one core is dropped on success.
 */
package com.torvovia;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class Core implements Listener {

    /**
     * The plugin is used to read drop chances from the live config, so values changed by a reload
     * apply to the next mob death.
     */
    private final JavaPlugin plugin;
    private final Random random = new Random();

    public Core(JavaPlugin plugin) {
        this.plugin = plugin;
    }
    /**
     * Both switch expressions must cover every ShieldType constant, so adding a shield type
     * requires a case in each. A meta of null would leave a plain dye with no name or tag.
     */
    public static ItemStack getCoreItem(ShieldType shieldType) {
        Material dye = switch (shieldType) {
            case INFERNO -> Material.RED_DYE;
            case STORM -> Material.LIGHT_GRAY_DYE;
            case FROST -> Material.WHITE_DYE;
            case VOID -> Material.BLACK_DYE;
            case OCEAN -> Material.CYAN_DYE;
            case DRAGON -> Material.GRAY_DYE;
            case NATURE -> Material.GREEN_DYE;
            case CAVE -> Material.GRAY_DYE;
            case WARDEN -> Material.BLUE_DYE;
            case GLADIATOR -> Material.YELLOW_DYE;
        };
        ItemStack item = new ItemStack(dye);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            String displayName = switch (shieldType) {
                case INFERNO -> "§c§lInferno Core";
                case STORM -> "§9§lStorm Core";
                case FROST -> "§b§lFrost Core";
                case VOID -> "§8§lVoid Core";
                case OCEAN -> "§3§lOcean Core";
                case DRAGON -> "§5§lDragon Core";
                case NATURE -> "§1§lNature Core";
                case CAVE -> "§7§lCave Core";
                case WARDEN -> "§1§lWarden Core";
                case GLADIATOR -> "§6§lGladiator Core";
            };
            meta.setDisplayName(displayName);
            meta.setLore(List.of(
                    "§7Legendary Core",
                    "§eUse it to craft §3Legendary Shield"
            ));
            // The core is identified by this data-container tag, not by its dye or name. Several
            // types share GRAY_DYE, so the tag is what tells them apart.
            meta.getPersistentDataContainer().set(TorvoViaPlugin.CORE_KEY, PersistentDataType.STRING, shieldType.name());
            item.setItemMeta(meta);
        }
        return item;
    }

    @EventHandler
    public void onMobDeath(EntityDeathEvent e) {
        LivingEntity entity = e.getEntity();
        EntityType type = entity.getType();

        // Mobs without a case below leave shieldType null, which skips the drop check.
        int chance = 0;
        ShieldType shieldType = null;

        switch (type) {
            case BLAZE -> {
                chance = plugin.getConfig().getInt("drop-chances.inferno-core", 10);
                shieldType = ShieldType.INFERNO;
            }
            case CREEPER -> {
                chance = plugin.getConfig().getInt("drop-chances.storm-core", 10);
                shieldType = ShieldType.STORM;
            }
            case STRAY -> {
                chance = plugin.getConfig().getInt("drop-chances.frost-core", 10);
                shieldType = ShieldType.FROST;
            }
            case WITHER_SKELETON -> {
                chance = plugin.getConfig().getInt("drop-chances.void-core", 10);
                shieldType = ShieldType.VOID;
            }
            case DROWNED -> {
                chance = plugin.getConfig().getInt("drop-chances.ocean-core", 10);
                shieldType = ShieldType.OCEAN;
            }
            case SILVERFISH -> {
                chance = plugin.getConfig().getInt("drop-chances.cave-core", 10);
                shieldType = ShieldType.CAVE;
            }
            case WITCH -> {
                chance = plugin.getConfig().getInt("drop-chances.nature-core", 10);
                shieldType = ShieldType.NATURE;
            }
            case WARDEN -> {
                chance = plugin.getConfig().getInt("drop-chances.warden-core", 10);
                shieldType = ShieldType.WARDEN;
            }
            case PIGLIN_BRUTE -> {
                chance = plugin.getConfig().getInt("drop-chances.gladiator-core", 10);
                shieldType = ShieldType.GLADIATOR;
            }
            default -> {}
        }
        // nextInt(100) yields 0..99, so the chance reads as a percent. With 10, values 0..9 drop a
        // core, which is 10 in 100. With 100 or more a core always drops, and with 0 or less none
        // does.
        if (shieldType != null && chance > 0 && random.nextInt(100) < chance) {
            ItemStack core = getCoreItem(shieldType);
            entity.getWorld().dropItemNaturally(entity.getLocation(), core);
        }
    }
}
