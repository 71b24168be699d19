/*
 * Checks three parts of the plugin. Dropped legendary shields are protected from damage and
 * despawning, and return from the void, each rule behind its own protection.* switch. Ownership in
 * shields.yml follows drop, pick-up and death, with broadcasts. Storing shields through
 * containers, hoppers, item frames and decorated pots is blocked, with switches for bind moves and
 * for the whole block. Alex joins with the admin flag so he can run /ls giveshield himself. Plain
 * shields serve as a control that none of these rules touch.
 */
package com.torvovia;

import static com.torvovia.TestServer.last;
import static org.bukkit.event.entity.EntityDamageEvent.DamageCause.*;
import static org.bukkit.event.inventory.ClickType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShieldProtectionOwnershipStorageTest {
    static final String STORE = "You cannot store Legendary Shields in containers!";
    @TempDir
    File dir;
    TestServer s;
    Player alex;
    World w;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        alex = s.join("Alex", true);
        w = s.server.getWorld();
    }

    // The INFERNO shield from /ls giveshield, taken back out of Alex's hand.
    ItemStack shield() {
        // The given shield lands in Alex's main hand. Clearing the hand hands the stack back to
        // the caller, so it can be dropped as a loose item.
        s.run(alex, "/ls giveshield inferno Alex");
        ItemStack it = alex.getInventory().getItemInMainHand();
        alex.getInventory().setItemInMainHand(null);
        return it;
    }

    Item drop(ItemStack it) {
        // A fixed point away from the world spawn, so a copy respawned at spawn is told apart by
        // its location.
        return w.dropItem(new Location(w, 100, 64, 100), it);
    }

    List<Entity> items() {
        return w.getEntities().stream().filter(e -> e instanceof Item).toList();
    }

    void set(String key, boolean value) {
        s.plugin.getConfig().set(key, value);
    }

    @Test
    void droppedShieldSurvivesFireExplosionCactusDespawnAndRespawnsFromTheVoid() {
        ItemStack shield = shield();
        Item item = drop(shield);
        for (DamageCause c : List.of(FIRE, LAVA, WITHER, CONTACT)) {
            // Fire, lava, wither and contact damage are each cancelled, the cause's name labelling
            // any failure.
            assertTrue(item.hurt(c, 5, null).isCancelled(), c.name());
        }
        w.explode(item.getLocation(), 3, null);
        s.server.tick(Item.DESPAWN_TICKS);
        assertTrue(item.isValid());

        // Y -64 is below the world. After one tick the original is gone and a single similar copy
        // lies at the spawn location.
        item.teleport(new Location(w, 100, -64, 100));
        s.server.tick();
        assertFalse(item.isValid());
        List<Entity> left = items();
        assertEquals(1, left.size());
        assertEquals(w.getSpawnLocation(), left.get(0).getLocation());
        assertTrue(((Item) left.get(0)).getItemStack().isSimilar(shield));
        assertEquals("[TorvoVia] Inferno Shield fell into void, respawned at spawn!", last(alex));
    }

    @Test
    void eachProtectionSwitchTurnsOnlyItsRuleOffAndPlainShieldsAreLeftAlone() {
        for (var sw : Map.of("preventCombust", FIRE_TICK, "preventExplode", ENTITY_EXPLOSION,
                "preventCactus", CONTACT).entrySet()) {
            set("protection." + sw.getKey(), false);
            Item item = drop(shield());
            for (DamageCause other : List.of(FIRE_TICK, ENTITY_EXPLOSION, CONTACT)) {
                if (other != sw.getValue()) {
                    assertTrue(item.hurt(other, 5, null).isCancelled(), sw.getKey() + " " + other);
                }
            }
            assertFalse(item.hurt(sw.getValue(), 5, null).isCancelled(), sw.getKey());
            assertTrue(items().isEmpty(), "destroyed above Y -60: no copy at spawn");
            set("protection." + sw.getKey(), true);
        }

        set("protection.preventDespawn", false);
        Item item = drop(shield());
        s.server.tick(Item.DESPAWN_TICKS);
        assertFalse(item.isValid());

        set("protection.voidRespawn", false);
        Item lost = drop(shield());
        // Counted before the lost shield falls, so the equality at the end shows that neither the
        // unrespawned legendary shield nor the plain one sent Alex a message.
        int heard = alex.getMessages().size();
        lost.teleport(new Location(w, 0, -64, 0));
        s.server.tick();
        assertTrue(items().isEmpty());

        set("protection.voidRespawn", true);
        // A plain shield is neither protected from fire nor respawned from the void.
        Item plain = drop(new ItemStack(Material.SHIELD));
        assertFalse(plain.hurt(FIRE, 5, null).isCancelled());
        drop(new ItemStack(Material.SHIELD)).teleport(new Location(w, 0, -64, 0));
        s.server.tick();
        assertTrue(items().isEmpty());
        assertEquals(heard, alex.getMessages().size());
    }

    @Test
    void pickUpMakesTheOwnerDropAndDeathClearItWithBroadcasts() {
        Player steve = s.join("Steve", false);
        s.run(alex, "/ls giveshield inferno Steve");
        Item item = steve.drop();
        assertNull(s.data("shields.yml").getString("INFERNO.owner"));
        assertEquals("[TorvoVia] Steve dropped Inferno Shield!", last(alex));

        assertTrue(alex.pickUp(item));
        assertEquals(alex.getUniqueId().toString(), s.data("shields.yml").getString("INFERNO.owner"));
        assertEquals("[TorvoVia] Alex picked up Inferno Shield!", last(steve));

        alex.teleport(new Location(w, 10.5, 70, -3.5));
        alex.setHealth(0);
        assertEquals("[TorvoVia] Inferno dropped at X:10 Y:70 Z:-4", last(steve));
        assertNull(s.data("shields.yml").getString("INFERNO.owner"));

        alex.respawn();
        int heard = steve.getMessages().size();
        alex.pickUp(drop(new ItemStack(Material.SHIELD)));
        alex.drop();
        alex.setHealth(0);
        assertEquals(heard, steve.getMessages().size(), "plain shields make no broadcast");
    }

    @Test
    void shieldsCannotBeStoredInContainersFramesPotsOrByHoppers() {
        s.run(alex, "/ls giveshield inferno Alex");
        Inventory chest = s.server.createInventory(null, 27, "Chest");
        alex.openInventory(chest);
        assertTrue(alex.click(27, SHIFT_LEFT, 0).isCancelled());
        assertEquals(STORE, last(alex));
        assertTrue(alex.click(0, NUMBER_KEY, 0).isCancelled());
        assertEquals("Hotbar binds are blocked while carrying Legendary Shields!", last(alex));
        assertTrue(alex.click(0, SWAP_OFFHAND, 0).isCancelled());
        assertEquals("You cannot swap Legendary Shield while container is open!", last(alex));
        assertFalse(alex.click(27, LEFT, 0).isCancelled());
        assertTrue(alex.click(0, LEFT, 0).isCancelled());
        assertEquals(STORE, last(alex));
        assertNull(chest.getItem(0));
        chest.setItem(1, new ItemStack(Material.STONE));
        assertTrue(alex.click(1, LEFT, 0).isCancelled(), "a swap with the cursor stores it too");
        assertEquals(Material.STONE, chest.getItem(1).getType());

        Inventory hopper = s.server.createInventory(null, 5, "Hopper");
        hopper.setItem(0, alex.getItemOnCursor());
        assertTrue(s.server.hopperMove(hopper, chest).isCancelled());
        assertNull(chest.getItem(0));

        // Puts the cursor stack back in slot 27 before the view closes.
        alex.click(27, LEFT, 0);
        alex.closeInventory();
        ItemFrame frame = (ItemFrame) w.spawnEntity(new Location(w, 3, 64, 3), EntityType.ITEM_FRAME);
        assertTrue(alex.rightClickEntity(frame).isCancelled());
        assertNull(frame.getItem());
        assertEquals("You cannot place Legendary Shields in item frames!", last(alex));
        Block pot = w.getBlockAt(5, 64, 5);
        pot.setType(Material.DECORATED_POT);
        assertTrue(alex.rightClickBlock(pot).isCancelled());
        assertEquals("You cannot store Legendary Shields in decorated pots!", last(alex));
        alex.swapHands();
        assertTrue(alex.rightClickEntity(frame).isCancelled(), "the off hand, with the main hand empty");
        assertNull(frame.getItem());
    }

    @Test
    void storageSwitchesAndNonContainerViews() {
        s.run(alex, "/ls giveshield inferno Alex");
        Inventory chest = s.server.createInventory(null, 27, "Chest");
        alex.openInventory(chest);
        set("protection.preventBindMoves", false);
        assertFalse(alex.click(1, NUMBER_KEY, 1).isCancelled(), "bind over a plain slot, no shield moved");
        assertTrue(alex.click(27, NUMBER_KEY, 1).isCancelled());
        assertEquals(STORE, last(alex));

        alex.craft();
        assertFalse(alex.click(10, SHIFT_LEFT, 0).isCancelled(), "a crafting grid is no container");

        set("shield-block.enabled", false);
        alex.openInventory(chest);
        assertFalse(alex.click(27, SHIFT_LEFT, 0).isCancelled());
        assertNotNull(chest.getItem(0));
        Inventory other = s.server.createInventory(null, 27, "Chest");
        assertFalse(s.server.hopperMove(chest, other).isCancelled());
        assertNotNull(other.getItem(0));
    }
}
