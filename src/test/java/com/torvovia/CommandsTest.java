/*
 * Drives the plugin's commands, tab completion, shield GUI and trust list through TestServer,
 * asserting on the message list each s.run returns and on the resulting items and YAML data. Every
 * test gets a fresh server in its own temporary folder: Steve joins with the flag that passes the
 * admin checks, and Alex joins without it, so Alex is refused the admin commands. Item state is
 * read from the persistent data container and from colour-stripped lore. shields.yml and
 * trusts.yml are reread through s.data after each command.
 */
package com.torvovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandsTest {
    /**
     * A new folder per test keeps shields.yml and trusts.yml from one test out of the next.
     */
    @TempDir
    File dir;
    TestServer s;
    Player steve;
    Player alex;

    @BeforeEach
    void start() throws Exception {
        // Join order matters: tab completion of player names at the end of
        // helpUnknownAndTabCompletion expects Steve before Alex.
        s = new TestServer(dir);
        steve = s.join("Steve", true);
        alex = s.join("Alex", false);
    }

    /**
     * Scans the storage contents in slot order and returns the first stack of the type, or null.
     * Callers dereference the result, so a missing item fails the test with an exception rather
     * than an assertion.
     */
    static ItemStack first(Player p, Material type) {
        for (ItemStack i : p.getInventory().getContents()) {
            if (i != null && i.getType() == type) return i;
        }
        return null;
    }

    static long items(Player p) {
        // Counts occupied slots, not stack amounts, so three shields in three slots count as 3.
        return java.util.Arrays.stream(p.getInventory().getContents()).filter(i -> i != null).count();
    }

    static String pdc(ItemStack item) {
        // Returns null when the stack carries no shield type under SHIELD_KEY.
        return item.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
    }

    static List<String> lore(ItemStack item) {
        // Colour codes are stripped, so assertions compare plain text such as "Stage: 0".
        return item.getItemMeta().getLore().stream().map(ChatColor::stripColor).toList();
    }

    @Test
    void giveShieldMarksItCraftedAndOwned() {
        s.run(steve, "/ls giveshield inferno Alex");
        ItemStack shield = first(alex, Material.SHIELD);
        assertEquals("INFERNO", pdc(shield));
        assertEquals(0, shield.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.STAGE_KEY, PersistentDataType.INTEGER));
        assertEquals("Stage: 0", lore(shield).get(1));
        // The inferno shield's banner base colour is black.
        assertEquals(DyeColor.BLACK, ((Banner) ((BlockStateMeta) shield.getItemMeta()).getBlockState()).getBaseColor());
        assertEquals(true, s.data("shields.yml").getBoolean("INFERNO.crafted"));
        assertEquals(alex.getUniqueId().toString(), s.data("shields.yml").getString("INFERNO.owner"));
        assertTrue(alex.getMessages().contains("§c§l[TorvoVia] §eAlex received a shield Inferno (admin)"));

        s.run(steve, "/giveshield frost Alex");
        assertEquals(alex.getUniqueId().toString(), s.data("shields.yml").getString("FROST.owner"));

        s.plugin.getConfig().set("crafting.one-per-server", false);
        s.run(steve, "/ls giveshield storm Alex");
        assertEquals(false, s.data("shields.yml").getBoolean("STORM.crafted"));
        // Inferno, frost and storm each sit in their own slot, giving 3.
        assertEquals(3, items(alex));
    }

    @Test
    void adminCommandsRefuseBadInput() {
        assertEquals(List.of("§cNo permission!"), s.run(alex, "/ls giveshield inferno Alex"));
        assertEquals(List.of("§cNo permission!"), s.run(alex, "/givecore inferno Alex"));
        assertEquals(List.of("§eUsage: /ls giveshield <type> <player>"), s.run(steve, "/giveshield inferno"));
        assertEquals(List.of("§cPlayer not found!"), s.run(steve, "/ls giveshield inferno Nobody"));
        assertEquals(List.of("§cWrong shield type!"), s.run(steve, "/ls giveshield fire Alex"));
        assertEquals(List.of("§cWrong core type!"), s.run(steve, "/givecore fire Alex"));
        assertEquals(List.of("§cInvalid shield type!"), s.run(steve, "/ls setstage fire 1"));
        // The accepted ranges differ: stage 0 to 3, but upgrader level and core stage 1 to 3, so
        // 7, 4 and 0 each fall outside.
        assertEquals(List.of("§cStage must be between 0 and 3!"), s.run(steve, "/ls setstage inferno 7"));
        assertEquals(List.of("§cUpgrader level must be between 1 and 3!"), s.run(steve, "/ls giveupgrader 4 Alex"));
        assertEquals(List.of("§cCore stage must be between 1 and 3!"), s.run(steve, "/ls givecoreupgrader 0 Alex"));
        assertEquals(List.of("§cPlayer not found!"), s.run(steve, "/ls giveupgrader 1 Nobody"));
        assertEquals(0, items(alex));
        // A null sender runs the command as the console, which passes the permission check that
        // stopped Alex.
        assertTrue(s.run(null, "/ls giveshield void Alex").get(0).contains("has been given to Alex"));
    }

    @Test
    void giveCoreGivesTheTypesDye() {
        s.run(steve, "/givecore storm Alex");
        ItemStack core = first(alex, Material.LIGHT_GRAY_DYE);
        assertEquals("STORM", core.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.CORE_KEY, PersistentDataType.STRING));
        assertEquals("§9§lStorm Core", core.getItemMeta().getDisplayName());
    }

    @Test
    void setStageUpdatesOwnersShieldAndShieldsYml() {
        s.run(steve, "/ls giveshield inferno Alex");
        assertEquals(List.of("§aSet Inferno Shield stage to 2"), s.run(steve, "/ls setstage inferno 2"));
        ItemStack shield = first(alex, Material.SHIELD);
        assertEquals("Stage: II", lore(shield).get(1));
        assertEquals(2, shield.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.STAGE_KEY, PersistentDataType.INTEGER));
        assertEquals(2, s.data("shields.yml").getInt("INFERNO.stage"));
    }

    @Test
    void giveUpgraderAndStageCore() {
        s.run(steve, "/ls giveupgrader 2 Alex");
        s.run(steve, "/ls givecoreupgrader 3 Alex");
        ItemMeta upgrader = first(alex, Material.NETHER_STAR).getItemMeta();
        assertEquals("Shield Upgrader 2", ChatColor.stripColor(upgrader.getDisplayName()));
        assertEquals(2, upgrader.getPersistentDataContainer().get(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER));
        ItemMeta core = first(alex, Material.PRISMARINE_SHARD).getItemMeta();
        assertEquals("Shield Core Stage 3", ChatColor.stripColor(core.getDisplayName()));
        assertEquals(3, core.getPersistentDataContainer().get(TorvoViaPlugin.CORE_UPGRADER_KEY, PersistentDataType.INTEGER));
        assertTrue(alex.getMessages().contains("§aYou received Shield Core Stage 3!"));
    }

    @Test
    void reloadReadsShieldsYmlAgainAndKeepsRecipes() throws Exception {
        s.run(steve, "/ls giveshield inferno Alex");
        org.bukkit.configuration.file.YamlConfiguration data = s.data("shields.yml");
        data.set("INFERNO.stage", 3);
        data.save(new File(s.plugin.getDataFolder(), "shields.yml"));
        assertEquals(List.of("§aTorvoVia config reloaded!"), s.run(steve, "/ls reload"));
        assertEquals(3, first(alex, Material.SHIELD).getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.STAGE_KEY, PersistentDataType.INTEGER));
        assertEquals(13, s.server.getRecipes().size());
    }

    @Test
    void helpUnknownAndTabCompletion() {
        List<String> usage = s.run(steve, "/ls");
        assertEquals("§eUsage:", usage.get(0));
        assertTrue(usage.contains("§7/ls giveshield <type> <player>"));
        assertTrue(s.run(steve, "/ls dance").get(0).startsWith("§cUnknown command. Try: reload, giveshield"));

        assertEquals(List.of("giveshield", "givecore", "giveupgrader", "givecoreupgrader"), s.server.tabComplete(steve, "/ls gi"));
        assertEquals(10, s.server.tabComplete(steve, "/ls giveshield ").size());
        assertEquals(List.of("frost"), s.server.tabComplete(steve, "/ls setstage fr"));
        assertEquals(List.of("0", "1", "2", "3"), s.server.tabComplete(steve, "/torvovia setstage frost "));
        assertEquals(List.of("1", "2", "3"), s.server.tabComplete(steve, "/ls givecoreupgrader "));
        assertEquals(List.of("Alex"), s.server.tabComplete(steve, "/ls giveupgrader 1 A"));
        // After a core type, the player-name slot lists every online player in join order.
        assertEquals(List.of("Steve", "Alex"), s.server.tabComplete(steve, "/ls givecore cave "));
    }

    @Test
    void shieldsGiveCommand() {
        assertEquals(List.of("Given Frost Shield to Alex"), s.run(alex, "/shields give frost Alex"));
        assertEquals("FROST", pdc(first(alex, Material.SHIELD)));
        assertEquals(List.of("Invalid shield type."), s.run(alex, "/shields give fire Alex"));
        assertEquals(List.of("Player not found."), s.run(alex, "/shields give frost Nobody"));
        assertEquals(List.of("Usage: /shield give <type> <player>"), s.run(alex, "/shields"));
        // With full arguments, a console sender still gets back only the usage line.
        assertEquals(List.of("/shields give <type> <player>"), s.run(null, "/shields give frost Alex"));
    }

    @Test
    void guiShowsTheShieldsAndCancelsClicks() {
        s.run(steve, "/ls giveshield inferno Alex");
        s.run(steve, "/ls setstage inferno 1");
        for (String cmd : List.of("/sg", "/ls shieldgui")) {
            steve.closeInventory();
            s.run(steve, cmd);
            Inventory gui = steve.getOpenInventory().getTopInventory();
            assertEquals("§5Legendary Shields", steve.getOpenInventory().getTitle());
            assertEquals(18, gui.getSize());
            assertEquals(10, java.util.Arrays.stream(gui.getContents()).filter(i -> i != null).count());
            List<String> inferno = lore(gui.getItem(0));
            assertEquals(List.of("Status: Crafted", "Owner: Alex", "Stage: I", "Ultimate cooldown: 45s"), inferno.subList(0, 4));
            assertEquals("Status: Not crafted", lore(gui.getItem(1)).get(0));
            assertTrue(steve.click(0, ClickType.LEFT, 0).isCancelled());
            assertNull(steve.getItemOnCursor());
        }
    }

    @Test
    void trustListUntrustAndErrors() {
        assertEquals(List.of("§aTrusted §eAlex"), s.run(steve, "/strust Alex"));
        assertEquals(List.of(alex.getUniqueId().toString()), s.data("trusts.yml").getStringList(steve.getUniqueId().toString()));
        assertEquals("Trusted: Alex", ChatColor.stripColor(s.run(steve, "/shieldtrust list").get(0)));
        assertEquals(List.of("§cUntrusted §eAlex"), s.run(steve, "/suntrust Alex"));
        assertEquals(List.of("§eTrusted: §7(noone)"), s.run(steve, "/strust list"));
        assertEquals(List.of("§cPlayer not found!"), s.run(steve, "/strust Nobody"));
        assertEquals(List.of("§cUsage: /strust <player>"), s.run(steve, "/strust"));
        assertEquals(List.of("§cUsage: /suntrust <player>"), s.run(steve, "/shielduntrust a b"));
    }

    @Test
    void stateSurvivesARestart() throws Exception {
        s.run(steve, "/ls giveshield inferno Alex");
        s.run(steve, "/ls setstage inferno 2");
        s.run(steve, "/strust Alex");
        s = s.restart();
        steve = s.join("Steve", true);
        s.join("Alex", false);
        assertEquals("Trusted: Alex", ChatColor.stripColor(s.run(steve, "/strust list").get(0)));
        s.run(steve, "/sg");
        assertEquals(List.of("Status: Crafted", "Owner: Alex", "Stage: II"), lore(steve.getOpenInventory().getTopInventory().getItem(0)).subList(0, 3));
    }
}
