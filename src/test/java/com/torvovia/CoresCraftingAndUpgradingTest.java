/*
 * Checks three flows: crafting shields from type cores, cores dropped by dying mobs, and shield
 * upgraders, from crafting one out of a stage-1 core to using it on an off-hand shield. Items come
 * from admin commands run as the console and are taken back out of slot 0 with given, so each new
 * give lands in slot 0 again. Crafting grids are built with grid, whose 3-by-3 layout fits both
 * the shield and the upgrader recipe. After each test, the server log must hold no SEVERE line,
 * which catches exceptions thrown inside event handlers.
 */
package com.torvovia;

import static com.torvovia.TestServer.last;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoresCraftingAndUpgradingTest {
    @TempDir
    File dir;
    TestServer s;
    Player alex;
    /**
     * Templates only: grid clones them, so no crafted grid shares or changes these stacks.
     */
    final ItemStack rod = new ItemStack(Material.BLAZE_ROD), dia = new ItemStack(Material.DIAMOND),
            iron = new ItemStack(Material.IRON_INGOT), star = new ItemStack(Material.NETHER_STAR);

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        alex = s.join("Alex", false);
    }

    @AfterEach
    void noHandlerFailed() {
        // The whole log becomes the failure message, so the handler's stack trace shows in the
        // report.
        assertFalse(s.server.getLog().stream().anyMatch(l -> l.startsWith("[SEVERE]")), s.server.getLog().toString());
    }

    // The item an admin command gave Alex, taken out of his inventory.
    ItemStack given(String command) {
        // Relies on the give landing in slot 0 of an otherwise empty inventory. Clearing the slot
        // keeps that true for the next call.
        s.run(null, command);
        ItemStack item = alex.getInventory().getItem(0);
        alex.getInventory().setItem(0, null);
        return item;
    }

    // The grid of the shapes "ABA","BCB","ABA" and "KMK","MSM","KMK".
    static ItemStack[] grid(ItemStack a, ItemStack b, ItemStack c) {
        ItemStack[] g = new ItemStack[9];
        // Index 4 is the centre and gets c. The even indices 0, 2, 6 and 8 are the corners and get
        // a. The odd indices 1, 3, 5 and 7 are the edges and get b. For example, grid(rod, dia,
        // core) gives rods in the corners, diamonds on the edges and the core in the middle. Every
        // slot is a clone, so no two slots share a stack.
        for (int i = 0; i < 9; i++) {
            g[i] = (i == 4 ? c : i % 2 == 0 ? a : b).clone();
        }
        return g;
    }

    // What a mob of the type leaves on the ground when it dies.
    List<ItemStack> kill(EntityType type) {
        World w = s.server.getWorld();
        ((LivingEntity) w.spawnEntity(w.getSpawnLocation(), type)).setHealth(0);
        List<ItemStack> drops = new ArrayList<>();
        // Collects and removes every dropped item in the world, not only the mob's. Removing them
        // keeps the drops of one kill out of the next call's list.
        for (Entity e : w.getEntities()) {
            if (e instanceof Item i) {
                drops.add(i.getItemStack());
                i.remove();
            }
        }
        return drops;
    }

    static String name(ItemStack i) {
        return ChatColor.stripColor(i.getItemMeta().getDisplayName());
    }

    static int num(ItemStack i, NamespacedKey key) {
        // Unboxes the stored Integer, so a stack without the key fails with an exception.
        return i.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.INTEGER);
    }

    @Test
    void j11TheInfernoRecipeWithItsCoreCraftsTheShield() {
        alex.craft(grid(rod, dia, given("/ls givecore inferno Alex")));
        ItemStack shield = alex.takeResult();
        assertEquals("Inferno Shield", name(shield));
        assertEquals("INFERNO", shield.getItemMeta().getPersistentDataContainer()
                .get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING));
        assertTrue(alex.getInventory().getItem(0).isSimilar(shield));
        assertEquals("[TorvoVia] Inferno Shield has been crafted by Alex!", last(alex));
        assertEquals(alex.getUniqueId().toString(), s.data("shields.yml").getString("INFERNO.owner"));
        assertTrue(s.data("shields.yml").getBoolean("INFERNO.crafted"));
    }

    @Test
    void j11PlainDyeAndASecondCraftGetNoShieldUnlessOnePerServerIsOff() {
        ItemStack core = given("/ls givecore inferno Alex");
        ItemStack named = new ItemStack(Material.RED_DYE);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName(core.getItemMeta().getDisplayName());
        named.setItemMeta(meta);
        for (ItemStack dye : List.of(new ItemStack(Material.RED_DYE), named)) {
            assertNull(alex.craft(grid(rod, dia, dye)).getResult());
        }

        // Steve's grid was ready before Alex took his shield: taking it is refused.
        Player steve = s.join("Steve", false);
        steve.craft(grid(rod, dia, core));
        alex.craft(grid(rod, dia, core));
        alex.takeResult();
        assertNull(steve.takeResult());
        assertEquals("Shield Inferno has already been crafted!", last(steve));
        assertNull(steve.getInventory().getItem(0));
        assertNull(steve.craft(grid(rod, dia, core)).getResult());

        s.plugin.getConfig().set("crafting.one-per-server", false);
        steve.craft(grid(rod, dia, core));
        assertEquals("Inferno Shield", name(steve.takeResult()));
        assertEquals("[TorvoVia] Inferno Shield has been crafted by Steve!", last(alex));
        assertEquals(alex.getUniqueId().toString(), s.data("shields.yml").getString("INFERNO.owner"));
    }

    @Test
    void j12ADyingBlazeDropsAnInfernoCore() {
        s.plugin.getConfig().set("drop-chances.inferno-core", 100);
        // A chance of 100 makes this single kill drop the core.
        List<ItemStack> drops = kill(EntityType.BLAZE);
        assertEquals(1, drops.size());
        assertEquals("Inferno Core", name(drops.get(0)));
        assertEquals("INFERNO", drops.get(0).getItemMeta().getPersistentDataContainer()
                .get(TorvoViaPlugin.CORE_KEY, PersistentDataType.STRING));
    }

    @Test
    void j12DropsFollowTheMobAndItsChance() {
        s.plugin.getConfig().set("drop-chances.nature-core", 100);
        s.plugin.getConfig().set("drop-chances.cave-core", 0);
        List<ItemStack> witch = kill(EntityType.WITCH);
        assertEquals(1, witch.size());
        assertEquals("Nature Core", name(witch.get(0)));

        s.plugin.getConfig().set("core-drops.stage2.chance", 100.0);
        List<ItemStack> ravager = kill(EntityType.RAVAGER);
        assertEquals(1, ravager.size());
        assertEquals("Shield Core Stage 2", name(ravager.get(0)));
        assertEquals(2, num(ravager.get(0), TorvoViaPlugin.CORE_UPGRADER_KEY));

        s.plugin.getConfig().set("drop-chances.inferno-core", 0);
        s.plugin.getConfig().set("core-drops.stage3.chance", 0.0);
        assertEquals(List.of(), kill(EntityType.BLAZE));
        assertEquals(List.of(), kill(EntityType.ENDER_DRAGON));
        assertEquals(List.of(), kill(EntityType.ZOMBIE));

        List<ItemStack> wither = kill(EntityType.WITHER);
        assertTrue(wither.size() <= 1);
        for (ItemStack drop : wither) {
            assertTrue(drop.isSimilar(ShieldCoreFactory.createCore(1)));
        }
    }

    @Test
    void j13Stage1CoresCraftShieldUpgrader1() {
        // Corners hold the stage-1 core, edges iron and the centre the star.
        alex.craft(grid(given("/ls givecoreupgrader 1 Alex"), iron, star));
        ItemStack upgrader = alex.takeResult();
        assertEquals("Shield Upgrader 1", name(upgrader));
        assertEquals(1, num(upgrader, TorvoViaPlugin.UPGRADER_KEY));
        assertEquals("You have crafted a Shield Upgrader!", last(alex));
    }

    @Test
    void j13OtherCoresOrPlainShardsGiveNoUpgraderAlsoAfterReload() {
        ItemStack core1 = given("/ls givecoreupgrader 1 Alex"), core2 = given("/ls givecoreupgrader 2 Alex");
        ItemStack shard = new ItemStack(Material.PRISMARINE_SHARD);
        assertNull(alex.craft(grid(core2, iron, star)).getResult());
        assertNull(alex.craft(grid(shard, iron, star)).getResult());

        s.run(null, "/ls reload");
        assertEquals(13, s.server.getRecipes().size());
        assertNull(alex.craft(grid(core2, iron, star)).getResult());
        assertNull(alex.craft(grid(shard, iron, star)).getResult());
        alex.craft(grid(core1, iron, star));
        assertEquals("Shield Upgrader 1", name(alex.takeResult()));
        assertEquals("You have crafted a Shield Upgrader!", last(alex));
    }

    @Test
    void j14Upgrader1RaisesAStage0ShieldInTheOffHand() {
        s.run(null, "/ls giveshield inferno Alex");
        alex.swapHands();
        s.run(null, "/ls giveupgrader 1 Alex");
        alex.rightClick();
        assertEquals("Shield upgraded to Stage 1!", last(alex));
        PlayerInventory inv = alex.getInventory();
        assertEquals(1, num(inv.getItemInOffHand(), TorvoViaPlugin.STAGE_KEY));
        assertTrue(inv.getItemInOffHand().getItemMeta().getLore().stream().anyMatch(l -> ChatColor.stripColor(l).equals("Stage: I")));
        assertEquals(1, s.data("shields.yml").getInt("INFERNO.stage"));
        assertEquals(Material.AIR, inv.getItemInMainHand().getType());
    }

    @Test
    void j14WrongStagePlainOrNoShieldIsRefused() {
        s.run(null, "/ls giveshield inferno Alex");
        alex.swapHands();
        s.run(null, "/ls setstage inferno 1");
        s.run(null, "/ls giveupgrader 3 Alex");
        PlayerInventory inv = alex.getInventory();
        alex.rightClick();
        assertEquals("This upgrader works only on Stage 3 shields!", last(alex));
        assertEquals(1, num(inv.getItemInOffHand(), TorvoViaPlugin.STAGE_KEY));
        assertEquals(1, s.data("shields.yml").getInt("INFERNO.stage"));

        ItemStack plain = new ItemStack(Material.SHIELD);
        ItemMeta meta = plain.getItemMeta();
        meta.setDisplayName("§4§lInferno Shield");
        plain.setItemMeta(meta);
        inv.setItemInOffHand(plain);
        alex.rightClick();
        assertEquals("This is not a Legendary Shield!", last(alex));

        inv.setItemInOffHand(null);
        int told = alex.getMessages().size();
        alex.rightClick();
        assertEquals(told, alex.getMessages().size());
        assertEquals(1, inv.getItemInMainHand().getAmount());
        assertEquals("Shield Upgrader 3", name(inv.getItemInMainHand()));
    }
}
