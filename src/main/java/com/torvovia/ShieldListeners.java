/*
 * Gives legendary shields, told apart by a string in their persistent data, their combat effects
 * and item rules. Swapping hands with such a shield in the off hand fires a per-type ultimate; the
 * cooldown map is checked first and stamped only after the ultimate succeeds. While held in the
 * main hand, a shield can add an effect when a living entity hits the holder. Pickup, drop and
 * death record or clear the owner through the manager, and inventory, frame and pot handlers keep
 * the shields out of containers. Timed ultimates share state: temporary max-health modifiers, the
 * dragon-breath damage gate, and the saved blocks of the gladiator arena.
 */
package com.torvovia;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.BlockState;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ShieldListeners implements Listener {

    private final ShieldManager manager;
    private final TrustManager trustManager;

    public ShieldListeners(ShieldManager shieldManager, TrustManager trustManager) {
        this.manager = shieldManager;
        this.trustManager = trustManager;
    }

    /**
     * Player id to the last ultimate time per shield type, in epoch milliseconds. Entries are kept
     * after quit, and join only fills a missing map, so a cooldown carries over a rejoin.
     */
    private final Map<UUID, Map<ShieldType, Long>> cooldowns = new HashMap<>();
    /**
     * Last time each entity took dragon-breath damage, in milliseconds. It is static and shared by
     * every cloud, so clouds that overlap can't hit the same entity more than once in the 900 ms
     * window.
     */
    static final Map<UUID, Long> dragonDamageCooldown = new HashMap<>();
    private static final NamespacedKey NATURE_ULT_KEY =
            new NamespacedKey("torvovia", "nature_ult");
    private final Set<UUID> activeNatureUlt = new HashSet<>();
    /**
     * Original block states under the gladiator arena, keyed by block location, so the arena can
     * be put back later; the set below marks the same locations as protected.
     */
    private final Map<Location, BlockState> gladiatorBlocks = new HashMap<>();
    private final Set<Location> gladiatorArenaBlocks = new HashSet<>();

    /**
     * Returns the shield type only for a SHIELD item whose persistent data holds a string that
     * names a ShieldType constant; every other case returns empty.
     */
    private Optional<ShieldType> getShieldType(ItemStack item) {//helper to get pdc keys from item
        if (item == null) return Optional.empty();
        if (item.getType() != Material.SHIELD) return Optional.empty();
        if (!item.hasItemMeta()) return Optional.empty();
        String v = item.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
        if (v == null) return Optional.empty();
        try {
            // valueOf throws for a name with no matching constant; the catch turns that into
            // empty, so an unknown stored value counts as no legendary shield here.
            return Optional.of(ShieldType.valueOf(v));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // putIfAbsent leaves an existing map alone, so a player who rejoins keeps their running
        // cooldowns.
        cooldowns.putIfAbsent(e.getPlayer().getUniqueId(), new EnumMap<>(ShieldType.class));
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent e) {//triggers ultimates on shield swap
        Player p = e.getPlayer();
        ItemStack off = p.getInventory().getItemInOffHand();
        Optional<ShieldType> st = getShieldType(off);
        if (!st.isPresent()) return;

        // The swap is cancelled as soon as the off hand holds a legendary shield, even if the
        // stage check or the cooldown then stops the ultimate, so the items stay where they are.
        e.setCancelled(true);

        ShieldType type = st.get();

        ShieldStage stage = manager.getStage(off);

        // Ultimates need stage level 3 or higher; lower stages only get the message.
        if (stage.getLevel() < 3) {
            p.sendMessage(ChatColor.RED + "Your shield is not advanced enough to use Ultimate!");
            return;
        }

        if (isOnCooldown(p.getUniqueId(), type)) {//checks for cooldowns
            long remainingMs = getRemainingCooldown(p.getUniqueId(), type);
            double seconds = remainingMs / 1000.0;

            p.sendMessage(ChatColor.RED + "Ultimate ready in " +
                    ChatColor.GOLD + String.format("%.1f", seconds) +
                    ChatColor.RED + "s");

            return;
        }

        // activateUlt returns false only when it does nothing (NATURE with no enemies), and then
        // no cooldown is set.
        if (!activateUlt(p, type)) return;
        setCooldown(p.getUniqueId(), type, System.currentTimeMillis());

        // The config gives the cooldown in seconds (default 45); it becomes milliseconds, then
        // ticks at 50 ms each, e.g. 45 s → 45000 ms → 900 ticks for the notifier.
        long cd = manager.plugin.getConfig().getInt("cooldowns." + type.name(), 45) * 1000L;
        long cdTicks = cd / 50L;

        manager.getNotifier().startCooldownNotifier(p, cdTicks);
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent e) {
        if (!(e.getEntity() instanceof Player)) return;
        Player defender = (Player) e.getEntity();

        // The passive effects read the main-hand item, not the off hand that the ultimate uses.
        ItemStack inHand = defender.getInventory().getItemInMainHand();
        Optional<ShieldType> st = getShieldType(inHand);

        if (!st.isPresent()) return;

        boolean blocking = defender.isBlocking();
        double damage = e.getDamage();

        // Only handle attacks by living entities
        if (!(e.getDamager() instanceof LivingEntity)) return;
        LivingEntity attacker = (LivingEntity) e.getDamager();

        // Only players can be trusted; mobs always count as untrusted, so they always get the
        // effects.
        boolean trusted = (attacker instanceof Player) &&
                trustManager.isTrusted(defender.getUniqueId(), ((Player) attacker).getUniqueId());

        ShieldType type = st.get();
        switch (type) {
            case INFERNO:
                if (blocking && !trusted) {
                    // Reflected damage is four times the hit, capped at 4, e.g. a 0.5 hit reflects
                    // 2.0 and a 3.0 hit reflects 4.0; it is dealt with the defender as source.
                    double reflect = Math.min(damage * 4.0, 4.0);
                    attacker.damage(reflect, defender);
                    defender.getWorld().playSound(defender.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1f, 1f);
                }
                break;

            case STORM:
                if (!trusted) {
                    // STORM is the one effect that works without blocking: a 10% chance of a
                    // lightning effect at the attacker that is only visual.
                    if (Math.random() < 0.10) {
                        defender.getWorld().strikeLightningEffect(attacker.getLocation());
                    }
                }
                break;

            case FROST:
                // Amplifier 1 is Slowness II for 60 ticks (3 s); the effect fires on 15% of
                // blocked hits.
                if (blocking && !trusted && Math.random() < 0.15) {
                    attacker.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 60, 1));
                }
                break;

            case VOID:
                if (blocking && !trusted && Math.random() < 0.15) {
                    attacker.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 0));
                    attacker.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0));
                }
                break;

            case OCEAN:
                if (blocking && !trusted && Math.random() < 0.20) {
                    defender.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, 0));
                }
                break;

            case DRAGON:
                if (blocking && !trusted) {
                    // Config "abilities.dragon-chance" (default 0.25); the cloud spawns only when
                    // the attacker is a player and is placed at the attacker, owned by the
                    // defender.
                    double chance = manager.plugin.getConfig().getDouble("abilities.dragon-chance", 0.25);
                    if (Math.random() < chance && attacker instanceof Player) {
                        Player atk = (Player) attacker;
                        spawnDragonBreath(atk.getLocation(), defender);
                    }
                }
                break;

            case WARDEN:
                if (blocking && !trusted) {
                    if (Math.random() < 0.20) { // 20% chance
                        attacker.addPotionEffect(
                                new PotionEffect(PotionEffectType.BLINDNESS, 60, 0)
                        );
                    }
                }
                break;

            case NATURE:
                break;

            case CAVE:
                break;

            default:
                break;
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {//calculates drop location
        Player p = e.getEntity();

        // Every legendary shield in the dead player's inventory gets its own broadcast, all with
        // the death location, and each one clears its owner and saves.
        for (ItemStack item : p.getInventory().getContents()) {
            Optional<ShieldType> st = getShieldType(item);
            if (st.isPresent()) {
                ShieldType type = st.get();

                Location loc = p.getLocation();
                Bukkit.broadcastMessage(TorvoViaPlugin.PREFIX +
                        type.getDisplayName() +
                        "§1" + " dropped at X:" + loc.getBlockX() +
                        " Y:" + loc.getBlockY() +
                        " Z:" + loc.getBlockZ()
                );

                manager.setOwner(type, null);
                manager.saveState();
            }
        }
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent e) {//sets item owner
        if (!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();
        ItemStack item = e.getItem().getItemStack();
        Optional<ShieldType> st = getShieldType(item);
        if (st.isPresent()) {
            ShieldType type = st.get();
            // The pickup isn't cancelled; it only records the player as owner and saves the state
            // right away.
            manager.setOwner(type, p.getUniqueId());
            manager.saveState();
            Bukkit.broadcastMessage(TorvoViaPlugin.PREFIX + p.getName() + "§1" + " picked up " + type.getDisplayName() + " Shield!");
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {//clears item owner
        Player p = e.getPlayer();
        ItemStack item = e.getItemDrop().getItemStack();
        Optional<ShieldType> st = getShieldType(item);
        if (st.isPresent()) {
            ShieldType type = st.get();
            // Dropping clears the owner and saves, just as death does, so a shield on the ground
            // has no owner until someone picks it up.
            manager.setOwner(type, null);
            manager.saveState();
            Bukkit.broadcastMessage(TorvoViaPlugin.PREFIX + p.getName() + "§1" + " dropped " + type.getDisplayName() + " Shield!");
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        // Config "shield-block.enabled" (default true) turns off all of this handler's checks when
        // false.
        if (!isBlockEnabled()) return;

        Inventory top = e.getView().getTopInventory();

        if (manager.plugin.getConfig().getBoolean("protection.preventBindMoves", true)) {
            // Outside a container this return also skips the storage checks below, which likewise
            // need a container.
            if (!isContainer(top.getType())) return;


            // Key binds are blocked if the player carries any legendary shield or has one on the
            // cursor, whichever item is being clicked, since a bind can pull a shield in from
            // another slot.
            boolean anyShield = hasAnyLegendaryShield(p) || getShieldType(e.getCursor()).isPresent();

            if (!anyShield) return;

            if (e.getClick() == ClickType.SWAP_OFFHAND) {
                e.setCancelled(true);
                p.sendMessage(ChatColor.RED + "You cannot swap Legendary Shield while container is open!");
                return;
            }

            if (e.getClick() == ClickType.NUMBER_KEY) {
                e.setCancelled(true);
                p.sendMessage(ChatColor.RED + "Hotbar binds are blocked while carrying Legendary Shields!");
                return;
            }
        }

        ItemStack current = e.getCurrentItem();
        ItemStack cursor = e.getCursor();
        // The checks below apply when either the clicked slot or the cursor holds a legendary
        // shield.
        boolean isShieldCurrent = current != null && getShieldType(current).isPresent();
        boolean isShieldCursor = cursor != null && getShieldType(cursor).isPresent();

        if (!isShieldCurrent && !isShieldCursor) return;

        if (!isContainer(top.getType())) return;

        // Shift-click is refused in either direction while a container is open, so a shield can't
        // be moved in bulk into the top inventory.
        if (e.isShiftClick()) {
            e.setCancelled(true);
            p.sendMessage(ChatColor.RED + "You cannot store Legendary Shields in containers!");
            return;
        }

        if (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY ||
                e.getAction() == InventoryAction.HOTBAR_SWAP) {

            e.setCancelled(true);
            p.sendMessage(ChatColor.RED + "You cannot store Legendary Shields in containers!");
            return;
        }

        // Placing into the top inventory is refused when either the cursor or the target slot
        // holds a shield; a cursor swap only counts when the cursor holds one.
        if (e.getClickedInventory() == top && (e.getAction() == InventoryAction.PLACE_ALL ||
                e.getAction() == InventoryAction.PLACE_ONE ||
                e.getAction() == InventoryAction.PLACE_SOME ||
                (isShieldCursor && e.getAction() == InventoryAction.SWAP_WITH_CURSOR))) {

            e.setCancelled(true);
            p.sendMessage(ChatColor.RED + "You cannot store Legendary Shields in containers!");
        }
    }

    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent e) {//blocks automatic moves of legendary shields
        // Moves started by blocks such as hoppers are cancelled for any legendary shield, whatever
        // the source and destination.
        if (!isBlockEnabled()) return;
        ItemStack item = e.getItem();
        if (item != null && getShieldType(item).isPresent()) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onItemFrameInteract(PlayerInteractEntityEvent e) {
        if (!(e.getRightClicked() instanceof ItemFrame)) return;
        // Reads the hand that made the interaction, so both main-hand and off-hand placements are
        // caught.
        ItemStack hand = e.getPlayer().getInventory().getItem(e.getHand());
        if (isLegendaryShield(hand)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(ChatColor.RED + "You cannot place Legendary Shields in item frames!");
        }
    }

    @EventHandler
    public void onDecoratedPotInteract(PlayerInteractEvent e) {
        if (e.getClickedBlock() == null || e.getClickedBlock().getType() != Material.DECORATED_POT) return;
        // getItem may return null for an empty hand; isLegendaryShield returns false for null.
        ItemStack hand = e.getItem();
        if (isLegendaryShield(hand)) {
            e.setCancelled(true);
            e.getPlayer().sendMessage(ChatColor.RED + "You cannot store Legendary Shields in decorated pots!");
        }
    }

    /**
     * Only checks that the key exists, so unlike getShieldType it also matches a shield whose
     * stored type name is unknown.
     */
    private boolean isLegendaryShield(ItemStack stack) {
        if (stack == null || stack.getType() != Material.SHIELD) return false;
        if (!stack.hasItemMeta()) return false;
        return stack.getItemMeta().getPersistentDataContainer().has(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
    }

    private boolean isOnCooldown(UUID player, ShieldType t) {
        Map<ShieldType, Long> map = cooldowns.get(player);
        if (map == null) return false;
        Long last = map.get(t);
        if (last == null) return false;
        // The config is read each time, so a changed cooldown applies to running cooldowns at
        // once.
        long cd = manager.plugin.getConfig().getInt("cooldowns." + t.name(), 45) * 1000L;
        return System.currentTimeMillis() - last < cd;
    }

    private long getRemainingCooldown(UUID player, ShieldType t) {
        Map<ShieldType, Long> map = cooldowns.get(player);
        if (map == null) return 0;

        Long last = map.get(t);
        if (last == null) return 0;

        long cd = manager.plugin.getConfig().getInt("cooldowns." + t.name(), 45) * 1000L;

        // Example: 45 s cooldown, used 10 s ago → 45000 − 10000 = 35000 ms, shown as "35.0"; the
        // result never drops below 0.
        long remaining = cd - (System.currentTimeMillis() - last);
        return Math.max(0, remaining);//gets remaining cooldown
    }

    private void setCooldown(UUID player, ShieldType t, long time) {
        // putIfAbsent covers players who have no map yet, for example ones not seen through the
        // join event.
        cooldowns.putIfAbsent(player, new EnumMap<>(ShieldType.class));
        cooldowns.get(player).put(t, time);
    }

    private boolean activateUlt(Player p, ShieldType type) {//activates ultimates
        // The thunder sound plays before the type switch, so it plays even when NATURE later
        // returns false.
        p.getWorld().playSound(p.getLocation(), Sound.ITEM_TRIDENT_THUNDER, 1f, 1f);

        switch (type) {
            case INFERNO:
                new BukkitRunnable() {
                    int ticks = 0;
                    public void run() {
                        // The timer runs every 20 ticks and adds 20 each time, so it burns at 0,
                        // 20, …, 100 (six pulses over about 5 s) and cancels on the seventh run.
                        if (ticks > 100) {
                            cancel();
                            return;
                        }
                        for (Entity ent : p.getNearbyEntities(3,3,3)) {
                            if (ent instanceof LivingEntity && ent != p) {
                                if (ent instanceof Player) {
                                    Player t = (Player) ent;
                                    if (trustManager.isTrusted(p.getUniqueId(), t.getUniqueId())) continue;
                                }
                                LivingEntity living = (LivingEntity) ent;
                                // setHealth lowers health directly by 2 (floored at 0), so armour
                                // doesn't reduce it and no damage event fires; the target also
                                // burns for 100 ticks.
                                living.setHealth(Math.max(0, living.getHealth() - 2.0));
                                living.setFireTicks(100);
                                living.getWorld().playSound(living.getLocation(), Sound.ENTITY_BLAZE_HURT, 1f, 1f);
                            }
                        }
                        p.getWorld().spawnParticle(Particle.FLAME, p.getLocation(), 120, 1, 1, 1, 0.02);
                        ticks += 20;
                    }
                }.runTaskTimer(manager.plugin, 0, 20);
                break;

            case STORM:
                for (int i = 0; i < 3; i++) {
                    // Three strikes land at random offsets up to ±2 blocks in x and z around the
                    // caster, each checking a 1-block box around its point.
                    Location loc = p.getLocation().add((Math.random() - 0.5) * 4, 0, (Math.random() - 0.5) * 4);
                    World w = p.getWorld();
                    w.strikeLightningEffect(loc);
                    for (Entity ent : w.getNearbyEntities(loc, 1.0, 1.0, 1.0)) {
                        if (ent instanceof LivingEntity && ent != p) {
                            if (ent instanceof Player) {
                                Player t = (Player) ent;
                                if (trustManager.isTrusted(p.getUniqueId(), t.getUniqueId())) continue;
                            }
                            LivingEntity living = (LivingEntity) ent;
                            // Each strike deals 80% of current health, e.g. 20 → 16 damage; an
                            // entity caught by two strikes takes 80% of what is left each time.
                            double dmg = living.getHealth() * 0.80;
                            living.damage(dmg, p);
                        }
                    }
                }
                // Amplifier 2 is level III: Speed for 300 ticks (15 s) and Strength for 140 ticks
                // (7 s).
                p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 2));
                p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH, 140, 2));
                break;

            case FROST:
                for (Entity ent : p.getNearbyEntities(4,4,4)) {
                    if (ent instanceof LivingEntity && ent != p) {
                        if (ent instanceof Player) {
                            Player t = (Player) ent;
                            if (trustManager.isTrusted(p.getUniqueId(), t.getUniqueId())) continue;
                        }
                        LivingEntity living = (LivingEntity) ent;
                        // Slowness and Mining Fatigue at amplifier 5 (level VI) for 140 ticks, on
                        // all untrusted living entities within 4 blocks.
                        living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 140, 5));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.MINING_FATIGUE, 140, 5));
                    }
                }
                p.getWorld().spawnParticle(Particle.SNOWFLAKE, p.getLocation(), 120, 2, 2, 2, 0.05);
                break;

            case VOID:
                // The caster is launched 3 units along their look direction; velocity moves them
                // over later ticks, so the area below is measured from where they stood.
                p.setVelocity(p.getLocation().getDirection().normalize().multiply(3));
                Location front = p.getLocation().add(p.getLocation().getDirection().normalize().multiply(3));
                // The blindness area is a 3-block box centred 3 blocks ahead of the caster's
                // position before the dash.
                for (Entity ent : p.getWorld().getNearbyEntities(front, 3, 3, 3)) {
                    if (ent instanceof LivingEntity && ent != p) {
                        if (ent instanceof Player) {
                            Player t = (Player) ent;
                            if (trustManager.isTrusted(p.getUniqueId(), t.getUniqueId())) continue;
                        }
                        LivingEntity living = (LivingEntity) ent;
                        living.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 200, 10));
                    }
                }
                break;

            case OCEAN:
                for (Entity ent : p.getNearbyEntities(3,3,3)) {
                    if (ent instanceof LivingEntity && ent != p) {
                        if (ent instanceof Player) {
                            Player t = (Player) ent;
                            if (trustManager.isTrusted(p.getUniqueId(), t.getUniqueId())) continue;
                        }
                        LivingEntity living = (LivingEntity) ent;
                        // Pushes each target straight away from the caster at speed 1.5, then
                        // gives Nausea and Slowness IV for 300 ticks.
                        living.setVelocity(living.getLocation().toVector().subtract(p.getLocation().toVector()).normalize().multiply(1.5));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.NAUSEA, 300, 10));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, 300, 3));
                    }
                }
                p.getWorld().spawnParticle(Particle.FALLING_WATER, p.getLocation(), 120, 1, 1, 1, 0.05);
                break;

            case DRAGON:
                new BukkitRunnable() {
                    int spawned = 0;
                    @Override
                    public void run() {
                        // Spawns up to four clouds at the caster's current position, one per
                        // second starting at once, and stops early if the caster goes offline.
                        if (spawned >= 4 || !p.isOnline()) {
                            cancel();
                            return;
                        }
                        Location pLoc = p.getLocation();
                        spawnDragonBreath(pLoc, p);
                        spawned++;
                    }
                }.runTaskTimer(manager.getPlugin(), 0L, 20L); // 1 second
                break;

            case WARDEN:
                p.getWorld().playSound(
                        p.getLocation(),
                        Sound.ENTITY_WARDEN_SONIC_BOOM,
                        2.0f,
                        1.0f
                );

                org.bukkit.util.Vector direction = p.getLocation()
                        .getDirection()
                        .normalize();
                World world = p.getWorld();
                // Samples the look ray from the eye every 0.5 blocks out to 15 (31 points),
                // drawing one particle per point and hitting entities within 0.8 of each point.
                for (double i = 0; i <= 15; i += 0.5) {
                    Location point = p.getEyeLocation()
                            .clone()
                            .add(direction.clone().multiply(i));

                    world.spawnParticle(
                            Particle.SONIC_BOOM,
                            point,
                            1,
                            0,
                            0,
                            0,
                            0
                    );

                    for (Entity entity : world.getNearbyEntities(
                            point,
                            0.8,
                            0.8,
                            0.8
                    )) {

                        if (!(entity instanceof LivingEntity living))
                            continue;

                        if (living == p)
                            continue;

                        if (living instanceof Player target) {

                            if (trustManager.isTrusted(
                                    p.getUniqueId(),
                                    target.getUniqueId()
                            )) continue;
                        }

                        double health = living.getHealth();

                        health -= 6.0; // 3 hearts

                        if (health < 0)
                            health = 0;

                        living.setHealth(health);

                        // blindness
                        living.addPotionEffect(new PotionEffect(
                                PotionEffectType.BLINDNESS,
                                100,
                                0
                        ));

                        world.playSound(
                                living.getLocation(),
                                Sound.ENTITY_WARDEN_ATTACK_IMPACT,
                                1f,
                                1f
                        );

                        // Returning here leaves activateUlt straight away, so the rest of the ray
                        // draws no particles and the cooldown is still applied.
                        return true; // stop at first target
                    }
                }
                break;

            case NATURE: {

                Set<UUID> affectedPlayers = new HashSet<>();

                for (Entity ent : p.getNearbyEntities(3, 3, 3)) {

                    if (!(ent instanceof Player target)) continue;

                    if (target.equals(p)) continue;

                    if (trustManager.isTrusted(
                            p.getUniqueId(),
                            target.getUniqueId()
                    )) continue;

                    // Each untrusted player within 3 blocks loses 4 max health; the key includes
                    // the caster's id, so a drain that already exists from the same caster isn't
                    // added again.
                    addMaxHealth(target, -4.0, "nature_drain_" + p.getUniqueId());

                    affectedPlayers.add(target.getUniqueId());

                    target.getWorld().spawnParticle(
                            Particle.HAPPY_VILLAGER,
                            target.getLocation().add(0, 1, 0),
                            20,
                            0.4,
                            0.6,
                            0.4,
                            0.05
                    );
                }

                // Returning false here tells onSwap not to start a cooldown, so the player can try
                // again at once.
                if (affectedPlayers.isEmpty()) {
                    p.sendMessage(ChatColor.RED + "No enemies in range!");
                    return false;
                }

                // The caster gains 4 max health per player drained, e.g. three targets → +12.
                addMaxHealth(p, affectedPlayers.size() * 4.0, "nature_gain_" + p.getUniqueId());

                p.getWorld().spawnParticle(
                        Particle.FALLING_SPORE_BLOSSOM,
                        p.getLocation(),
                        200,
                        2,
                        1,
                        2,
                        0.1
                );

                p.playSound(
                        p.getLocation(),
                        Sound.BLOCK_AMETHYST_BLOCK_RESONATE,
                        1f,
                        1.2f
                );

                // After 300 ticks (15 s) both the gain and the drains are removed by key; targets
                // who went offline are skipped here and cleaned up by onQuit.
                new BukkitRunnable() {
                    @Override
                    public void run() {

                        removeMaxHealth(p, "nature_gain_" + p.getUniqueId());

                        for (UUID id : affectedPlayers) {
                            Player t = Bukkit.getPlayer(id);
                            if (t != null) {
                                removeMaxHealth(t, "nature_drain_" + p.getUniqueId());
                            }
                        }
                    }
                }.runTaskLater(manager.getPlugin(), 300);

                break;
            }

            case CAVE: {

                Location center = p.getLocation();

                // Clears every cobweb in the 7×7×7 cube (343 blocks) centred on the caster's
                // position.
                for (int x = -3; x <= 3; x++) {
                    for (int y = -3; y <= 3; y++) {
                        for (int z = -3; z <= 3; z++) {

                            Location l = center.clone().add(x, y, z);

                            if (l.getBlock().getType() == Material.COBWEB) {
                                l.getBlock().setType(Material.AIR);
                            }
                        }
                    }
                }

                p.getWorld().spawnParticle(
                        Particle.BLOCK,
                        center,
                        120,
                        2,
                        2,
                        2,
                        Material.COBWEB.createBlockData()
                );

                p.playSound(
                        center,
                        Sound.BLOCK_STONE_BREAK,
                        1f,
                        0.8f
                );

                break;
            }

            case GLADIATOR: {

                spawnGladiatorArena(p);

                break;
            }



            default:
                break;
        }
        return true;
    }

    /**
     * The cloud sets the area and lifetime, but the damage comes from the runnable below, which
     * checks trust, leaves out the owner and spares any entity hit in the last 900 ms.
     */
    private void spawnDragonBreath(Location loc, Player owner) {
        FileConfiguration cfg = manager.plugin.getConfig();

        double radius = cfg.getDouble("dragon-breath.radius", 3.0);


        // The same 200-tick figure limits both the cloud's lifetime and the damage runnable.
        int durationTicks = 4 * 50; // 10 seconds

        World world = loc.getWorld();
        if (world == null) return;

        AreaEffectCloud cloud = (AreaEffectCloud)
                world.spawnEntity(loc, EntityType.AREA_EFFECT_CLOUD);
        cloud.setRadius((float) radius);
        cloud.setDuration(durationTicks);
        cloud.setWaitTime(0);
        cloud.setSource(owner);

        new BukkitRunnable() {
            int ticks = 0;

            @Override
            public void run() {
                // The runnable stops at 200 counted ticks or as soon as the cloud is no longer
                // valid, and removes the cloud either way.
                if (ticks >= durationTicks || !cloud.isValid()) {
                    cloud.remove();
                    cancel();
                    return;
                }

                // ticks goes up by 2 on each 2-tick run, so it tracks game ticks and is always
                // even; particles are drawn on every run at the fixed spawn point.
                if (ticks % 2 == 0) {
                    world.spawnParticle(
                            Particle.REVERSE_PORTAL,
                            loc,
                            35,
                            radius * 0.7,
                            0.5,
                            radius * 0.7,
                            0
                    );

                    world.spawnParticle(
                            Particle.PORTAL,
                            loc,
                            6,
                            radius * 0.4,
                            0.2,
                            radius * 0.4,
                            0
                    );
                }

                // True every tenth run, about once a second: at ticks 0, 20, …, 180, which is ten
                // damage pulses.
                if (ticks % 20 == 0) {

                    for (Entity ent : world.getNearbyEntities(loc, radius, 2.0, radius)) {

                        if (!(ent instanceof LivingEntity living)) continue;
                        if (ent.equals(owner)) continue;

                        if (ent instanceof Player t &&
                                trustManager.isTrusted(owner.getUniqueId(), t.getUniqueId())) {
                            continue;
                        }

                        UUID id = living.getUniqueId();
                        long now = System.currentTimeMillis();

                        // Skips an entity that any cloud damaged less than 900 ms ago; an entity
                        // never hit defaults to 0, so its first pulse always lands.
                        if (now - dragonDamageCooldown.getOrDefault(id, 0L) < 900) continue;

                        double health = living.getHealth();
                        // Takes 4 health but leaves at least 0.1, so the breath can't kill: 3.0 →
                        // 0.1, 10.0 → 6.0; setHealth skips armour and damage events.
                        double newHealth = Math.max(0.1, health - 4.0);
                        living.setHealth(newHealth);

                        dragonDamageCooldown.put(id, now);

                        living.getWorld().playSound(
                                living.getLocation(),
                                Sound.ENTITY_ENDER_DRAGON_HURT,
                                0.6f,
                                1.8f
                        );
                    }
                }

                ticks += 2;
            }
        }.runTaskTimer(manager.getPlugin(), 0L, 2L);
    }

    /**
     * Adds a flat max-health modifier under the "torvovia" namespace with the given id; amount may
     * be negative for a drain.
     */
    private void addMaxHealth(Player p, double amount, String id) {

        AttributeInstance attr = p.getAttribute(Attribute.MAX_HEALTH);
        if (attr == null) return;

        NamespacedKey key = new NamespacedKey("torvovia", id);

        // An existing modifier with this key is left as it is, so repeated casts within its
        // lifetime don't stack.
        if (attr.getModifier(key) != null) return;

        attr.addModifier(new AttributeModifier(
                key,
                amount,
                AttributeModifier.Operation.ADD_NUMBER
        ));
    }

    /**
     * Looks up the modifier by the same key that addMaxHealth builds and removes it if present;
     * calling it when nothing is there does nothing.
     */
    private void removeMaxHealth(Player p, String id) {

        AttributeInstance attr = p.getAttribute(Attribute.MAX_HEALTH);
        if (attr == null) return;

        NamespacedKey key = new NamespacedKey("torvovia", id);

        AttributeModifier mod = attr.getModifier(key);

        if (mod != null) {
            attr.removeModifier(mod);
        }
    }

    /**
     * Undoes every NATURE modifier this player cast: their own gain, and the drain they put on
     * each online player.
     */
    private void removeNatureEffects(Player p) {

        removeMaxHealth(p, "nature_gain_" + p.getUniqueId());

        for (Player other : Bukkit.getOnlinePlayers()) {
            removeMaxHealth(other, "nature_drain_" + p.getUniqueId());
        }

        activeNatureUlt.remove(p.getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {

        // Clears both sides: the modifiers the leaving player cast, then any drain that online
        // casters put on them.
        removeNatureEffects(e.getPlayer());

        for (Player caster : Bukkit.getOnlinePlayers()) {
            removeMaxHealth(e.getPlayer(), "nature_drain_" + caster.getUniqueId());
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {

        // Only the caster's gain is removed on respawn; drains on the player are left for the
        // timed removal or onQuit.
        removeMaxHealth(
                e.getPlayer(),
                "nature_gain_" + e.getPlayer().getUniqueId()
        );
    }

    /**
     * True only when exactly one legendary shield is found across the inventory contents and the
     * off-hand item is a legendary shield.
     */
    private boolean canUseHotbar(Player p) {
        int shields = 0;
        for (ItemStack item : p.getInventory().getContents()) {
            if (item != null && getShieldType(item).isPresent()) shields++;
        }
        return shields == 1 && getShieldType(p.getInventory().getItemInOffHand()).isPresent();
    }


    /**
     * Scans the inventory contents and stops at the first legendary shield found.
     */
    private boolean hasAnyLegendaryShield(Player p) {
        for (ItemStack item : p.getInventory().getContents()) {
            if (item != null && getShieldType(item).isPresent()) return true;
        }
        return false;
    }

    private boolean hasShieldInOffhand(Player p) {
        return getShieldType(p.getInventory().getItemInOffHand()).isPresent();
    }

    private void spawnGladiatorArena(Player owner) {

        // Uses the block location under the player's feet, so keys have whole coordinates and zero
        // yaw/pitch and compare equal to Block.getLocation() in the break and explode handlers.
        Location center = owner.getLocation()
                .getBlock()
                .getLocation()
                .subtract(0, 1, 0);

        World world = center.getWorld();
        if (world == null) return;

        // size of arena
        int r = 3;

        // build hollow glass cube
        for (int x = -r; x <= r; x++) {
            // y runs 0 to 6 from the block below the feet, so the floor replaces that layer and
            // the roof sits six blocks up; x and z run −3 to 3.
            for (int y = 0; y < r * 2 + 1; y++) {
                for (int z = -r; z <= r; z++) {

                    // A position is kept only on one of the six faces of the 7×7×7 cube, leaving a
                    // hollow room.
                    boolean wall =
                            x == -r || x == r ||
                                    z == -r || z == r ||
                                    y == 0 || y == r * 2;

                    if (!wall) continue;

                    Location l = center.clone().add(x, y, z);

                    // Saves the state before replacing the block so the timer can put it back.
                    gladiatorBlocks.put(l, l.getBlock().getState());

                    // false turns off physics updates, so replacing blocks doesn't set off
                    // neighbouring block changes.
                    l.getBlock().setType(Material.YELLOW_STAINED_GLASS, false);

                    gladiatorArenaBlocks.add(l);
                }
            }
        }

        // sound
        world.playSound(
                center,
                Sound.ITEM_GOAT_HORN_SOUND_0,
                3f,
                0.8f
        );

        // particles
        world.spawnParticle(
                Particle.END_ROD,
                center.clone().add(0, r / 1.5, 0),
                250,
                r / 1.2,
                r / 1.5,
                r / 1.2,
                0.03
        );

        // remove after 15s
        new BukkitRunnable() {
            @Override
            public void run() {

                for (Location l : new HashSet<>(gladiatorArenaBlocks)) {

                    BlockState state = gladiatorBlocks.get(l);

                    if (state != null) {
                        // update(true, false) forces the saved type back without physics, even
                        // though the block is now glass.
                        state.update(true, false);
                    }
                }

                // Both collections are emptied after restoring, which also ends the break and
                // explosion protection for these locations.
                gladiatorBlocks.clear();
                gladiatorArenaBlocks.clear();

                // smoke effect
                world.spawnParticle(
                        Particle.CLOUD,
                        center.clone().add(0, r / 1.5, 0),
                        150,
                        r / 1.5,
                        r / 1.5,
                        r / 1.5,
                        0.03
                );

                world.playSound(
                        center,
                        Sound.BLOCK_GLASS_BREAK,
                        1f,
                        0.8f
                );
            }
        }.runTaskLater(manager.getPlugin(), 300L); // 15 sec
    }

    @EventHandler
    public void onBreak(BlockBreakEvent e) {

        // Arena blocks can't be broken while their locations are tracked.
        if (gladiatorArenaBlocks.contains(e.getBlock().getLocation())) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent e) {

        // Explosions keep their effect but skip any block still tracked as part of the arena.
        e.blockList().removeIf(block ->
                gladiatorArenaBlocks.contains(block.getLocation())
        );
    }

    @EventHandler
    public void onExplode(BlockExplodeEvent e) {

        e.blockList().removeIf(block ->
                gladiatorArenaBlocks.contains(block.getLocation())
        );
    }


    private boolean isBlockEnabled() {
        // Config "shield-block.enabled" (default true), read on each call so changes take effect
        // without a restart.
        return manager.plugin.getConfig().getBoolean("shield-block.enabled", true);
    }

    private boolean isContainer(InventoryType type) {
        // Inventories counted as storage; any other top inventory lets shield clicks through in
        // onInventoryClick.
        return type == InventoryType.CHEST ||
                type == InventoryType.ENDER_CHEST ||
                type == InventoryType.SHULKER_BOX ||
                type == InventoryType.BARREL ||
                type == InventoryType.HOPPER ||
                type == InventoryType.DROPPER ||
                type == InventoryType.DISPENSER ||
                type == InventoryType.FURNACE ||
                type == InventoryType.BLAST_FURNACE ||
                type == InventoryType.CRAFTER;
    }
}
