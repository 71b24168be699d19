/*
 * Covers the shield effects: passives that come from a shield held in the off hand, block
 * abilities that fire when a blocking holder is hit, and ultimates that fire on a hand swap at
 * stage 3. It also covers the trust rules that spare some players. Shields are set up by console
 * commands; because setstage targets a type, the stage follows whichever player holds that type.
 * Time moves through s.server.tick, and the timed checks line up with 20 ticks a second: the
 * 2-second cooldown ends at tick 40 and the 15-second effects at tick 300.
 */
package com.torvovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShieldAbilitiesTest {
    @TempDir
    File dir;
    TestServer s;
    Player steve, alex, bob;
    World w;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        steve = s.join("Steve", true);
        alex = s.join("Alex", false);
        bob = s.join("Bob", false);
        w = s.server.getWorld();
    }

    // Gives the player the shield by command, sets its stage and swaps it into the off hand.
    void shield(Player p, String type, int stage) {
        // The give lands in the main hand, and the swap puts it in the off hand where passives and
        // ultimates read it. The swap runs only after setstage, so a stage-3 shield is not yet in
        // the off hand during this setup swap.
        s.run(null, "/ls giveshield " + type + " " + p.getName());
        s.run(null, "/ls setstage " + type + " " + stage);
        p.swapHands();
    }

    String last(Player p) {
        // Throws when the player has no messages yet.
        return p.getMessages().get(p.getMessages().size() - 1);
    }

    // The player moves the shield from the off hand to the main hand.
    void toMainHand(Player p) {
        // Sets both hand slots directly instead of calling swapHands.
        p.getInventory().setItemInMainHand(p.getInventory().getItemInOffHand());
        p.getInventory().setItemInOffHand(null);
    }

    double maxHealth(Player p) {
        return p.getAttribute(Attribute.MAX_HEALTH).getValue();
    }

    boolean slowed(Player p) {
        return p.hasPotionEffect(PotionEffectType.SLOWNESS);
    }

    @Test
    void passivesComeFromTheOffHandShieldAndLeaveWithIt() {
        shield(steve, "inferno", 1);
        shield(alex, "nature", 1);
        shield(bob, "gladiator", 1);
        s.server.tick(1);
        assertTrue(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        assertEquals(4.0, alex.getAttribute(Attribute.MAX_HEALTH)
                .getModifier(new NamespacedKey("torvovia", "nature_health")).getAmount());
        assertEquals(24.0, maxHealth(alex));
        assertEquals(0.5, bob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getValue());

        toMainHand(alex);
        toMainHand(bob);
        s.server.tick(60);
        assertEquals(20.0, maxHealth(alex));
        assertEquals(0.0, bob.getAttribute(Attribute.KNOCKBACK_RESISTANCE).getValue());
    }

    @Test
    void noPassiveAtStageZeroAndNatureHeartsGoOnDeathAndQuit() {
        shield(steve, "inferno", 0);
        shield(alex, "nature", 1);
        s.server.tick(1);
        assertFalse(steve.hasPotionEffect(PotionEffectType.FIRE_RESISTANCE));
        assertEquals(24.0, maxHealth(alex));
        alex.setHealth(0);
        assertEquals(20.0, maxHealth(alex));

        shield(bob, "nature", 1);
        s.server.tick(60);
        assertEquals(24.0, maxHealth(bob));
        bob.quit();
        assertEquals(20.0, maxHealth(bob));
    }

    @Test
    void blockingStageTwoFrostShieldSlowsTheAttacker() {
        // A chance of 1.0 makes the frost proc certain, and the slowness it gives has amplifier 2.
        s.plugin.getConfig().set("abilities.frost-chance", 1.0);
        shield(alex, "frost", 2);
        alex.startBlocking();
        steve.attack(alex, 4);
        assertEquals(2, steve.getPotionEffect(PotionEffectType.SLOWNESS).getAmplifier());
    }

    @Test
    void blockAbilitySparesTrustedAttackersAndNeedsStageTwoChanceAndBlocking() {
        s.plugin.getConfig().set("abilities.frost-chance", 1.0);
        shield(alex, "frost", 2);
        s.run(alex, "/shieldtrust Bob");
        alex.startBlocking();
        bob.attack(alex, 4);
        assertFalse(slowed(bob));

        s.run(null, "/ls setstage frost 1");
        steve.attack(alex, 4);
        assertFalse(slowed(steve));

        s.run(null, "/ls setstage frost 2");
        s.plugin.getConfig().set("abilities.frost-chance", 0.0);
        steve.attack(alex, 4);
        assertFalse(slowed(steve));

        s.plugin.getConfig().set("abilities.frost-chance", 1.0);
        alex.clearActiveItem();
        steve.attack(alex, 4);
        assertFalse(slowed(steve));
    }

    @Test
    void frostUltimateCancelsTheSwapAndSlowsUntrustedPlayersInRange() {
        shield(steve, "frost", 3);
        s.run(steve, "/shieldtrust Bob");
        assertTrue(steve.swapHands().isCancelled());
        assertEquals(Material.SHIELD, steve.getInventory().getItemInOffHand().getType());
        assertTrue(slowed(alex));
        assertTrue(alex.hasPotionEffect(PotionEffectType.MINING_FATIGUE));
        assertFalse(slowed(bob));
    }

    @Test
    void ultimateCooldownItsMessagesAndTheStageRule() {
        s.plugin.getConfig().set("cooldowns.FROST", 2);
        shield(steve, "frost", 3);
        steve.swapHands();
        Player carl = s.join("Carl", false);
        steve.swapHands();
        assertFalse(slowed(carl));
        assertTrue(last(steve).startsWith("§cUltimate ready in §6"), last(steve));
        s.server.tick(39);
        assertFalse(steve.getMessages().contains("§aUltimate ready!"));
        s.server.tick(1);
        assertEquals("§aUltimate ready!", last(steve));

        s.run(null, "/ls setstage frost 2");
        assertTrue(steve.swapHands().isCancelled());
        assertEquals("§cYour shield is not advanced enough to use Ultimate!", last(steve));
    }

    @Test
    void natureUltimateDrainsMaxHealthForFifteenSeconds() {
        shield(steve, "nature", 3);
        s.run(steve, "/shieldtrust Bob");
        steve.swapHands();
        assertEquals(16.0, maxHealth(alex));
        assertEquals(24.0, maxHealth(steve));
        assertEquals(20.0, maxHealth(bob));
        s.server.tick(299);
        assertEquals(16.0, maxHealth(alex));
        assertEquals(28.0, maxHealth(steve)); // gain plus the stage-1 passive
        s.server.tick(1);
        assertEquals(20.0, maxHealth(alex));
        assertEquals(24.0, maxHealth(steve));
    }

    @Test
    void natureDrainAndGainEndWhenAPlayerLeavesDuringTheUltimate() {
        shield(steve, "nature", 3);
        steve.swapHands();
        alex.quit();
        assertEquals(20.0, maxHealth(alex));
        steve.quit();
        assertEquals(20.0, maxHealth(steve));
        assertEquals(20.0, maxHealth(bob));
    }

    @Test
    void blockingInfernoShieldInTheMainHandReflectsTheHit() {
        s.run(null, "/ls giveshield inferno Alex");
        alex.startBlocking();
        steve.attack(alex, 3);
        assertEquals(20.0, alex.getHealth());
        assertEquals(16.0, steve.getHealth());
    }

    @Test
    void caveUltimateClearsCobwebsAround() {
        w.getBlockAt(1, 64, 1).setType(Material.COBWEB);
        w.getBlockAt(-3, 61, 3).setType(Material.COBWEB);
        w.getBlockAt(5, 64, 0).setType(Material.COBWEB);
        shield(steve, "cave", 3);
        steve.swapHands();
        assertEquals(Material.AIR, w.getBlockAt(1, 64, 1).getType());
        assertEquals(Material.AIR, w.getBlockAt(-3, 61, 3).getType());
        assertEquals(Material.COBWEB, w.getBlockAt(5, 64, 0).getType());
    }

    @Test
    void gladiatorArenaResistsBreakingAndExplosionsAndIsRestored() {
        w.getBlockAt(3, 64, 0).setType(Material.STONE);
        w.getBlockAt(-2, 67, -2).setType(Material.STONE);
        Block chest = w.getBlockAt(-3, 64, 1);
        chest.setType(Material.CHEST);
        ((Container) chest.getState()).getInventory().addItem(new ItemStack(Material.DIAMOND));
        shield(steve, "gladiator", 3);
        steve.swapHands();
        Material glass = Material.YELLOW_STAINED_GLASS;
        assertEquals(glass, w.getBlockAt(3, 64, 0).getType());
        assertEquals(glass, w.getBlockAt(0, 63, 0).getType());
        assertEquals(glass, w.getBlockAt(-3, 69, -3).getType());
        assertEquals(Material.AIR, w.getBlockAt(0, 64, 0).getType());

        assertTrue(alex.breakBlock(w.getBlockAt(-3, 65, 0)).isCancelled());
        Location corner = new Location(w, -2.5, 67.5, -2.5); // the players stand out of reach
        w.explode(corner, 2, null);
        w.explode(corner, 2, w.spawnEntity(corner, EntityType.CREEPER));
        assertEquals(Material.AIR, w.getBlockAt(-2, 67, -2).getType());
        assertEquals(glass, w.getBlockAt(-3, 67, -3).getType());
        assertEquals(glass, w.getBlockAt(-3, 65, 0).getType());

        s.server.tick(300);
        assertEquals(Material.STONE, w.getBlockAt(3, 64, 0).getType());
        assertEquals(Material.AIR, w.getBlockAt(0, 63, 0).getType());
        assertEquals(Material.DIAMOND, ((Container) chest.getState()).getInventory().getItem(0).getType());
        assertFalse(alex.breakBlock(w.getBlockAt(3, 64, 0)).isCancelled());
    }

    @Test
    void wardenShieldAndSwordDisableTheDefendersShield() {
        shield(steve, "warden", 1);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        alex.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        alex.startBlocking();
        steve.attack(alex, 5);
        assertFalse(alex.isBlocking());
        assertEquals(140, alex.getCooldown(Material.SHIELD));
    }

    @Test
    void wardenParryNeedsSwordUntrustedAttackerAndStageOne() {
        shield(steve, "warden", 1);
        bob.getInventory().setItemInOffHand(new ItemStack(Material.SHIELD));
        bob.startBlocking();
        steve.attack(bob, 5);
        assertTrue(bob.isBlocking());

        steve.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        s.run(bob, "/shieldtrust Steve");
        steve.attack(bob, 5);
        assertTrue(bob.isBlocking());

        s.run(bob, "/shielduntrust Steve");
        s.run(null, "/ls setstage warden 0");
        steve.attack(bob, 5);
        assertTrue(bob.isBlocking());
        assertEquals(0, bob.getCooldown(Material.SHIELD));
    }

    AreaEffectCloud cloud(Player source, Particle particle) {
        // The source is set so the damage handler can read who made the cloud.
        AreaEffectCloud c = (AreaEffectCloud) w.spawnEntity(source.getLocation(), EntityType.AREA_EFFECT_CLOUD);
        c.setParticle(particle);
        c.setSource(source);
        return c;
    }

    @Test
    void dragonBreathSparesPlayersTheSourceTrusts() {
        s.run(steve, "/shieldtrust Alex");
        AreaEffectCloud c = cloud(steve, Particle.DRAGON_BREATH);
        assertTrue(alex.hurt(DamageCause.MAGIC, 6, c).isCancelled());
        assertEquals(20.0, alex.getHealth());
        assertFalse(bob.hurt(DamageCause.MAGIC, 6, c).isCancelled());
        assertEquals(14.0, bob.getHealth());
    }

    @Test
    void dragonBreathSparesItsSourceAndDragonShieldsOnly() {
        AreaEffectCloud c = cloud(steve, Particle.DRAGON_BREATH);
        assertTrue(steve.hurt(DamageCause.MAGIC, 6, c).isCancelled());
        shield(bob, "dragon", 0);
        assertTrue(bob.hurt(DamageCause.MAGIC, 6, c).isCancelled());
        shield(alex, "inferno", 0);
        assertFalse(alex.hurt(DamageCause.MAGIC, 6, c).isCancelled());

        s.run(steve, "/shieldtrust Alex");
        assertFalse(alex.hurt(DamageCause.MAGIC, 6, cloud(steve, Particle.ENTITY_EFFECT)).isCancelled());
    }
}
