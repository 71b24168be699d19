/*
 * Guards and announces shield crafting, enforcing one-per-server limits through ShieldManager's
 * crafted/owner state. At the preview stage it matches the recipe result against a freshly built
 * item of each shield type. It then either swaps in that canonical item or blanks the result if
 * the type was already crafted. On the actual craft it checks again, records the crafter as owner,
 * saves the state and broadcasts. It also holds a config-driven matcher for upgrader recipes.
 */
package com.torvovia;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class Craft implements Listener {

    private final ShieldManager manager;

    public Craft(ShieldManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onPrepareCraft(PrepareItemCraftEvent e) {
        CraftingInventory inv = e.getInventory();
        ItemStack result = inv.getResult();
        if (result == null) return;

        // The first shield type whose built item matches wins, and the loop returns right away.
        // The recipe output is replaced by a freshly built item so it carries the current stage
        // and lore.
        for (ShieldType shield : ShieldType.values()) {
            ItemStack expected = manager.createShieldItem(shield);
            if (manager.isSameShield(result, expected)) {
                // Blanking the preview result prevents a second craft of a type that is already
                // taken in one-per-server mode.
                if (manager.isOnePerServerEnabled() && manager.isCrafted(shield)) {
                    inv.setResult(null);
                } else {
                    inv.setResult(expected);
                }
                return;
            }
        }
    }

    @EventHandler
    public void onCraftItem(CraftItemEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        Player player = (Player) e.getWhoClicked();
        ItemStack result = e.getCurrentItem();
        if (result == null || !result.hasItemMeta()) return;

        String name = result.getItemMeta().getDisplayName();
        if (name == null) return;
        // Color codes are stripped and the text trimmed, so "§3Inferno Shield " compares as
        // "Inferno Shield".
        name = ChatColor.stripColor(name).trim();

        for (ShieldType shield : ShieldType.values()) {
            String expectedName = shield.getDisplayName() + " Shield";
            // Both the plain name and isSameShield must match, so an item renamed to look like a
            // shield does not count.
            if (name.equalsIgnoreCase(expectedName) && manager.isSameShield(result, manager.createShieldItem(shield))) {
                // This repeats the preview check at the moment of crafting, since state may have
                // changed between preview and click.
                if (manager.isOnePerServerEnabled() && manager.isCrafted(shield)) {
                    player.sendMessage("§cShield " + shield.getDisplayName() + " has already been crafted!");
                    e.setCancelled(true);
                    e.getInventory().setResult(null);
                    return;
                }
                if (manager.isOnePerServerEnabled()) {
                    // Owner and crafted flag are both set before saveState, so a single save
                    // persists the pair together.
                    manager.setOwner(shield, player.getUniqueId());
                    manager.setCrafted(shield, true);
                    manager.saveState();
                }
                Bukkit.broadcastMessage(TorvoViaPlugin.PREFIX +
                        "§3" + shield.getDisplayName() + "§3 Shield has been crafted by " + player.getName() + "!");
                return;
            }
        }

        if (isUpgrader(result)) {
            // Only the message depends on the item being a nether star. The upgrader tag alone
            // does not trigger it.
            if (result.getType() == Material.NETHER_STAR) {
                player.sendMessage(ChatColor.GREEN + "You have crafted a Shield Upgrader!");
            }
        }
    }

    /**
     * Recipe keys such as "stage2" become stage 2 after "stage" is removed. Keys that do not
     * parse, or that lack a three-row shape or an ingredients section, are skipped. The first
     * matching recipe decides the upgrader level.
     */
    private ItemStack tryCreateUpgrader(CraftingInventory inv) {
        ConfigurationSection sec = manager.getPlugin().getConfig().getConfigurationSection("upgrader-recipes");
        if (sec == null) return null;

        ItemStack[] matrix = inv.getMatrix();

        for (String key : sec.getKeys(false)) {
            int stage;
            try { stage = Integer.parseInt(key.replace("stage", "")); }
            catch (Exception e) { continue; }

            ConfigurationSection r = sec.getConfigurationSection(key);
            if (r == null) continue;

            List<String> shape = r.getStringList("shape");
            ConfigurationSection ing = r.getConfigurationSection("ingredients");
            if (shape.size() != 3 || ing == null) continue;
            if (matchesShape(matrix, shape, ing, stage)) {
                ShieldUpgraderLevel lvl = ShieldUpgraderLevel.fromLevel(stage);
                return ShieldUpgraderFactory.createUpgrader(lvl);
            }
        }
        return null;
    }

    /**
     * The crafting matrix is read row-major, so row 1, column 2 is index 1*3+2 = 5. Every slot
     * must satisfy its symbol, or the match fails.
     */
    private boolean matchesShape(ItemStack[] matrix, List<String> shape, ConfigurationSection ing, int stage) {
        for (int row = 0; row < 3; row++) {
            String rowStr = shape.get(row).replace(" ", "");
            for (int col = 0; col < 3; col++) {
                char symbol = rowStr.charAt(col);
                ItemStack item = matrix[row * 3 + col];
                if (symbol == ' ') {
                    if (item != null) return false;
                } else {
                    String expected = ing.getString(String.valueOf(symbol));
                    if (expected == null) return false;
                    if (item == null || !item.hasItemMeta()) return false;

                    // Ingredients starting with CORE_STAGE_ are matched by the item's
                    // CORE_UPGRADER_KEY integer, which must equal the recipe's stage. The rest of
                    // that ingredient string is ignored.
                    if (expected.startsWith("CORE_STAGE_")) {
                        Integer lvl = item.getItemMeta().getPersistentDataContainer()
                                .get(TorvoViaPlugin.CORE_UPGRADER_KEY, PersistentDataType.INTEGER);
                        if (lvl == null || lvl != stage) return false;
                    } else {
                        // Other ingredients are compared against the material name, ignoring case,
                        // so "nether_star" matches NETHER_STAR.
                        if (!item.getType().name().equalsIgnoreCase(expected)) return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean isUpgrader(ItemStack item) {
        return item.hasItemMeta() &&
                item.getItemMeta().getPersistentDataContainer()
                    .has(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER);
    }
}
