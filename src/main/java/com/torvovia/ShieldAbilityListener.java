/*
 * Gives tagged off-hand items their shield powers. A repeating task grants passive effects from
 * stage level 1. A damage listener rolls on-hit counterattacks from level 2 when a blocking player
 * is struck by another player. Both read the shield type from the item's SHIELD_KEY string tag and
 * the level from shieldManager.getStage, and both reach the plugin and its config through
 * shieldManager. Nature and Gladiator passives are attribute modifiers rather than potion effects,
 * so the task also removes them whenever the player no longer qualifies. Dragon breath damage is
 * paced through the cooldown map in ShieldListeners.dragonDamageCooldown.
 */
package com.torvovia;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class ShieldAbilityListener implements Listener
{
    private final Map<UUID, Long> dragonGlobalCooldowns = new HashMap<>();
    private final ShieldManager shieldManager;
    private final TrustManager trustManager;
    /**
     * A single generator supplies the one roll that each on-hit event compares against its type's
     * configured chance.
     */
    private final Random random = new Random();

    /**
     * Fixed keys name the attribute modifiers this class adds, so they can be looked up to avoid
     * stacking and found again for removal.
     */
    private static final NamespacedKey NATURE_HEALTH_KEY = new NamespacedKey("torvovia", "nature_health");
    private static final NamespacedKey GLADIATOR_KB_KEY = new NamespacedKey("torvovia", "gladiator_knockback");

    public ShieldAbilityListener(ShieldManager manager, TrustManager trustManager)
    {
        this.shieldManager = manager;
        this.trustManager = trustManager;

        // Scheduling happens in the constructor, so every instance runs its own passive loop;
        // building two would apply the passive work twice per cycle.
        startPassiveTask();
    }

    // ================== PASSIVE EFFECTS ==================

    private void startPassiveTask()
    {
        // Runs at once and then every 60 ticks; each potion effect lasts 80 ticks, so it is
        // renewed 20 ticks before it would run out and never lapses between cycles.
        Bukkit.getScheduler().runTaskTimer(shieldManager.getPlugin(), () ->
        {
            for (Player p : Bukkit.getOnlinePlayers())
            {
                ItemStack off = p.getInventory().getItemInOffHand();

                boolean hasNature = false;
                boolean hasGladiator = false;

                // Only the off hand is checked, and no material test is made here, so any off-hand
                // item carrying the shield tag receives passives.
                if (off != null && off.hasItemMeta())
                {
                    String type = off.getItemMeta()
                            .getPersistentDataContainer()
                            .get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);

                    if (type != null)
                    {
                        // Level 0 items fall through with no passive, which leaves both flags
                        // false and strips the Nature and Gladiator modifiers below.
                        ShieldStage stage = shieldManager.getStage(off);
                        if (stage.getLevel() >= 1)
                        {
                            switch (type)
                            {
                                case "INFERNO":
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.FIRE_RESISTANCE, 80, 0, false, false));
                                    break;
                                case "STORM":
                                    // Amplifier 1 (Speed II) while the player's world has a storm,
                                    // otherwise 0 (Speed I).
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.SPEED, 80,
                                            p.getWorld().hasStorm() ? 1 : 0, false, false));
                                    break;
                                case "FROST":
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.REGENERATION, 80, 0, false, false));
                                    break;
                                case "VOID":
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.INVISIBILITY, 80, 0, false, false));
                                    break;
                                case "OCEAN":
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.CONDUIT_POWER, 80, 0, false, false));
                                    break;
                                case "DRAGON":
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.RESISTANCE, 80, 0, false, false));
                                    break;
                                case "CAVE":
                                    p.addPotionEffect(new PotionEffect(
                                            PotionEffectType.WEAVING, 80, 1, false, false));
                                    break;
                            }
                        }

                        // NATURE (Stufe 1+): Herzen
                        if ("NATURE".equals(type) && stage.getLevel() >= 1)
                        {
                            applyNatureHearts(p);
                            hasNature = true;
                        }

                        // GLADIATOR (Stufe 1+): 50% Knockback Resistance
                        if ("GLADIATOR".equals(type) && stage.getLevel() >= 1)
                        {
                            applyGladiatorResistance(p);
                            hasGladiator = true;
                        }
                    }
                }

                // Attributes zurücksetzen, wenn nicht im richtigen Shield/Stufe
                if (!hasNature)
                {
                    // Removal runs every cycle for players without a qualifying item and does
                    // nothing when the modifier is absent, so the bonus disappears within one
                    // 60-tick cycle after the shield leaves the off hand.
                    removeNatureHearts(p);
                }
                if (!hasGladiator)
                {
                    removeGladiatorResistance(p);
                }
            }

        }, 0L, 60L);
    }

    // ================== ON HIT EFFECTS ==================

    @EventHandler
    public void onShieldHit(EntityDamageByEntityEvent e)
    {
        // Only player-versus-player hits qualify; mobs and projectiles, whose damager is not a
        // Player, end here.
        if (!(e.getEntity() instanceof Player target))
        {
            return;
        }

        if (!(e.getDamager() instanceof Player damager))
        {
            return;
        }

        // Computed once up front; every branch below returns when it is true, so a trusted pair
        // never triggers an ability.
        boolean trusted = trustManager.isTrusted(target.getUniqueId(), damager.getUniqueId());

        ItemStack off = target.getInventory().getItemInOffHand();
        if (off == null || !off.hasItemMeta())
        {
            return;
        }

        // The target must hold a real shield in the off hand and be actively blocking at the
        // moment of the hit.
        if (off.getType() != Material.SHIELD || !target.isBlocking())
        {
            return;
        }

        String type = off.getItemMeta()
                .getPersistentDataContainer()
                .get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);

        if (type == null)
        {
            return;
        }

        ShieldStage stage = shieldManager.getStage(off);
        // On-hit abilities need level 2; levels 0 and 1 only get passives.
        if (stage.getLevel() < 2)
        {
            return;
        }

        // One roll in [0, 1) is shared by whichever branch runs, and an ability fires only when
        // the roll is below its chance: roll 0.12 with inferno-chance 0.20 fires, while roll 0.20
        // does not.
        double chance = random.nextDouble();
        FileConfiguration cfg = shieldManager.getPlugin().getConfig();

        switch (type)
        {
            case "INFERNO":
                if (trusted || chance >= cfg.getDouble("abilities.inferno-chance", 0.20))
                {
                    return;
                }
                // Reflects 90% of the event's damage onto the attacker, attributed to the target:
                // a 10-damage hit sends 9 back.
                damager.damage(e.getDamage() * 0.9, target);
                break;

            case "STORM":
                if (trusted || chance >= cfg.getDouble("abilities.storm-chance", 0.15))
                {
                    return;
                }
                // Damage scales with the attacker's current health, not with the hit: at 10 health
                // the call deals 14. The lightning that follows is only a visual effect.
                damager.damage(damager.getHealth() * 1.4, target);
                damager.getWorld().strikeLightningEffect(damager.getLocation());
                break;

            case "FROST":
                if (trusted || chance >= cfg.getDouble("abilities.frost-chance", 0.20))
                {
                    return;
                }
                // Amplifier 2 is Slowness III for 80 ticks (4 seconds); the same pattern gives
                // Wither III and Poison II below.
                damager.addPotionEffect(new PotionEffect(
                        PotionEffectType.SLOWNESS, 80, 2));
                break;

            case "VOID":
                if (trusted || chance >= cfg.getDouble("abilities.void-chance", 0.20))
                {
                    return;
                }
                damager.addPotionEffect(new PotionEffect(
                        PotionEffectType.WITHER, 80, 2));
                break;

            case "OCEAN":
                if (trusted || chance >= cfg.getDouble("abilities.ocean-chance", 0.25))
                {
                    return;
                }
                // Starts immediately and repeats every 20 ticks; OceanDamageTask decides when it
                // ends.
                new OceanDamageTask(damager).runTaskTimer(shieldManager.getPlugin(), 0L, 20L);
                break;

            case "DRAGON":
                if (trusted || chance >= cfg.getDouble("abilities.dragon-chance", 0.25))
                {
                    return;
                }
                // The cloud sits where the attacker stood and is owned by the blocking player, who
                // is therefore excluded from its damage.
                spawnDragonBreath(damager.getLocation(), target);
                break;

            case "NATURE":
                if (trusted || chance >= cfg.getDouble("abilities.nature-chance", 0.25))
                {
                    return;
                }
                damager.addPotionEffect(new PotionEffect(
                        PotionEffectType.POISON, 80, 1));
                break;

            case "CAVE":
                if (trusted || chance >= cfg.getDouble("abilities.cave-chance", 0.25))
                {
                    return;
                }

                // Snaps to the block containing the attacker's feet so the cobweb fills that
                // block.
                Location l = damager.getLocation().getBlock().getLocation();
                // Only air is replaced, so the web never overwrites an existing block.
                if (l.getBlock().getType() == Material.AIR)
                {
                    l.getBlock().setType(Material.COBWEB);
                }
                break;

            case "GLADIATOR":
                if (trusted || chance >= cfg.getDouble("abilities.gladiator-chance", 0.20))
                {
                    return;
                }

                // Direction from target to attacker, scaled to length 1 so the push strength does
                // not depend on distance.
                Vector kb = damager.getLocation().toVector()
                        .subtract(target.getLocation().toVector())
                        .normalize().multiply(1.0);
                // The vertical part is overwritten, not added, giving the same 0.45 lift on every
                // push.
                kb.setY(0.45);
                damager.setVelocity(damager.getVelocity().add(kb));
                damager.getWorld().spawnParticle(Particle.CRIT,
                        damager.getLocation().add(0, 1, 0), 40, 0.4, 0.4, 0.4, 0.05);
                damager.getWorld().playSound(damager.getLocation(),
                        Sound.ENTITY_PLAYER_ATTACK_KNOCKBACK, 1f, 1f);
                break;
        }
    }

    /**
     * Three hits of 4 damage one second apart: runs at ticks 0, 20 and 40 deal damage, and the run
     * at tick 60 sees count 3 and cancels.
     */
    private static class OceanDamageTask extends BukkitRunnable
    {
        private final Player damager;
        private int count = 0;

        OceanDamageTask(Player damager)
        {
            this.damager = damager;
        }

        @Override
        public void run()
        {
            // A dead attacker ends the task early instead of waiting for the count.
            if (count >= 3 || damager.isDead())
            {
                this.cancel();
                return;
            }
            // No damage source is passed, so these hits are not credited to the shield holder.
            damager.damage(4.0);
            damager.getWorld().playSound(damager.getLocation(),
                    Sound.ENTITY_PLAYER_HURT_DROWN, 1f, 1f);
            count++;
        }
    }

    // ================== DRAGON BREATH ==================

    private void spawnDragonBreath(Location loc, Player owner)
    {
        // Spawns a visible cloud and drives its damage from a separate task; no potion effect is
        // put on the cloud here, so all harm comes from the loop below. Radius comes from config
        // (default 3.0) and the lifetime is fixed at 200 ticks (10 seconds).
        FileConfiguration cfg = shieldManager.getPlugin().getConfig();
        double radius = cfg.getDouble("dragon-breath.radius", 3.0);
        int durationTicks = 200;
        World world = loc.getWorld();
        if (world == null)
        {
            return;
        }

        AreaEffectCloud cloud = (AreaEffectCloud) world.spawnEntity(
                loc, EntityType.AREA_EFFECT_CLOUD);
        cloud.setRadius((float) radius);
        cloud.setDuration(durationTicks);
        cloud.setWaitTime(0);
        cloud.setSource(owner);

        // Runs every 2 ticks and adds 2 to its counter each time, so ticks tracks elapsed game
        // ticks.
        new BukkitRunnable()
        {
            int ticks = 0;

            @Override
            public void run()
            {
                // Ends at 200 ticks or once the cloud has vanished, removing the cloud either way
                // so it never outlives this loop.
                if (ticks >= durationTicks || !cloud.isValid())
                {
                    cloud.remove();
                    this.cancel();
                    return;
                }

                // Because ticks only takes even values, this holds on every run; particles appear
                // every 2 ticks, centred on the original spawn location.
                if (ticks % 2 == 0)
                {
                    world.spawnParticle(Particle.REVERSE_PORTAL,
                            loc, 35, radius * 0.7, 0.5, radius * 0.7, 0);
                    world.spawnParticle(Particle.PORTAL,
                            loc, 6, radius * 0.4, 0.2, radius * 0.4, 0);
                }

                // Damage pulses once per second at ticks 0, 20, 40 up to 180, giving at most 10
                // pulses per cloud.
                if (ticks % 20 == 0)
                {
                    // A box query with half-widths of radius horizontally and 2 vertically, so
                    // entities in the corners beyond the circular radius are hit too.
                    for (Entity ent : world.getNearbyEntities(
                            loc, radius, 2, radius))
                    {
                        if (!(ent instanceof LivingEntity living)
                                || ent.equals(owner))
                        {
                            continue;
                        }

                        if (ent instanceof Player t)
                        {
                            UUID id = t.getUniqueId();
                            // Players the holder trusts are spared; non-player mobs get no trust
                            // check.
                            boolean trusted = trustManager.isTrusted(owner.getUniqueId(), id);
                            if (trusted)
                            {
                                continue;
                            }
                        }

                        UUID id = living.getUniqueId();
                        long now = System.currentTimeMillis();
                        // The map is shared with ShieldListeners, so an entity recorded there less
                        // than 900 ms ago is skipped; overlapping clouds therefore cannot hurt one
                        // entity more than about once per second.
                        long last = ShieldListeners.dragonDamageCooldown.getOrDefault(id, 0L);
                        if (now - last < 900L)
                        {
                            continue;
                        }

                        double health = living.getHealth();
                        // Health is set directly, which bypasses armor, and is floored at 0.1 so
                        // the cloud never kills: 3.0 health becomes 0.1 and 10.0 becomes 6.0.
                        double newHealth = Math.max(0.1, health - 4.0);
                        living.setHealth(newHealth);

                        ShieldListeners.dragonDamageCooldown.put(id, now);

                        living.getWorld().playSound(living.getLocation(),
                                Sound.ENTITY_ENDER_DRAGON_HURT, 0.6f, 1.8f);
                    }
                }

                ticks += 2;
            }
        }.runTaskTimer(shieldManager.getPlugin(), 0L, 2L);
    }

    // ================== NATURE / GLADIATOR HELPERS ==================

    private void applyNatureHearts(Player p)
    {
        // Adds 4 max health (two hearts) once; the check for an existing modifier keeps the
        // 60-tick repeat from stacking another +4 each cycle.
        AttributeInstance attr = p.getAttribute(Attribute.MAX_HEALTH);

        if (attr == null)
        {
            return;
        }

        if (attr.getModifier(NATURE_HEALTH_KEY) != null)
        {
            return;
        }

        AttributeModifier modifier = new AttributeModifier(
                NATURE_HEALTH_KEY,
                4.0,
                AttributeModifier.Operation.ADD_NUMBER
        );

        attr.addModifier(modifier);
    }

    private void removeNatureHearts(Player p)
    {
        // Looks the modifier up by its key and removes only that one, leaving any other max health
        // modifiers in place.
        AttributeInstance attr = p.getAttribute(Attribute.MAX_HEALTH);
        if (attr == null)
        {
            return;
        }
        AttributeModifier mod = attr.getModifier(NATURE_HEALTH_KEY);
        if (mod != null)
        {
            attr.removeModifier(mod);
        }
    }

    private void applyGladiatorResistance(Player p)
    {
        // Same pattern as the Nature bonus: +0.5 knockback resistance is added once and recognised
        // by its key on later cycles.
        AttributeInstance attr = p.getAttribute(Attribute.KNOCKBACK_RESISTANCE);

        if (attr == null)
        {
            return;
        }

        if (attr.getModifier(GLADIATOR_KB_KEY) != null)
        {
            return;
        }

        AttributeModifier modifier = new AttributeModifier(
                GLADIATOR_KB_KEY,
                0.5,
                AttributeModifier.Operation.ADD_NUMBER
        );

        attr.addModifier(modifier);
    }

    private void removeGladiatorResistance(Player p)
    {
        AttributeInstance attr = p.getAttribute(Attribute.KNOCKBACK_RESISTANCE);

        if (attr == null)
        {
            return;
        }

        AttributeModifier modifier = attr.getModifier(GLADIATOR_KB_KEY);

        if (modifier != null)
        {
            attr.removeModifier(modifier);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e)
    {
        // Leaving drops the Nature bonus; the passive task adds it again on a later cycle if the
        // player still qualifies.
        removeNatureHearts(e.getPlayer());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e)
    {
        // Death strips the Nature bonus at once instead of waiting up to 60 ticks for the passive
        // task.
        removeNatureHearts(e.getEntity());
    }
}
