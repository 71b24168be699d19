/*
 * Handles right-clicks with a tagged upgrader nether star. It reads the stored level and requires
 * an offhand item carrying SHIELD_KEY. Through ShieldManager it checks that the shield sits
 * exactly one stage below that level. It then sets the new stage, refreshes the shield lore,
 * consumes one upgrader and cancels the event.
 */
package com.torvovia;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ShieldUpgraderListener implements Listener {

    private final ShieldManager manager;

    public ShieldUpgraderListener(ShieldManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onUse(PlayerInteractEvent e) {
        // Both right-click on air and right-click on a block pass this check.
        if (!e.getAction().isRightClick()) return;
        ItemStack hand = e.getItem();

        if (hand == null) return;
        if (hand.getType() != Material.NETHER_STAR) return;
        if (!hand.hasItemMeta()) return;

        if (!hand.getItemMeta().getPersistentDataContainer()
                 .has(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER)) return;

        Integer lvl = hand.getItemMeta().getPersistentDataContainer()
                          .get(TorvoViaPlugin.UPGRADER_KEY, PersistentDataType.INTEGER);
        // get can still return null even after has succeeded, so this guard protects the
        // arithmetic that follows.
        if (lvl == null) return;

        ItemStack off = e.getPlayer().getInventory().getItemInOffHand();

        // Nie ma metadanych = definitywnie nie tarcza
        if (!off.hasItemMeta()) return;

        // Nie ma klucza tarczy = nie tarcza (nawet jeśli nazwa „Legendary Shield”)
        if (!off.getItemMeta().getPersistentDataContainer()
                 .has(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING)) {

            e.getPlayer().sendMessage("§cThis is not a Legendary Shield!");
            return;
        }

        if (off == null || !off.hasItemMeta()) {
            e.getPlayer().sendMessage(ChatColor.RED + "Hold a Legendary Shield in offhand!");
            return;
        }


        ShieldStage current = manager.getStage(off);
        // An upgrader of level n applies only to a shield whose current stage is n - 1; for
        // example, a level 2 upgrader moves a stage 1 shield to stage 2.
        if (current.getLevel() != lvl - 1) {
            e.getPlayer().sendMessage(
                    ChatColor.RED + "This upgrader works only on Stage " + (lvl) + " shields!");
            return;
        }

        ShieldStage next = ShieldStage.fromLevel(lvl);
        // The stage is stored first and the lore is rebuilt afterwards, so the refreshed lore
        // shows the new stage.
        manager.setStage(off, next);
        manager.refreshShieldLore(off);

        // Exactly one upgrader is used up. A stack of one drops to zero and so leaves the hand
        // empty.
        hand.setAmount(hand.getAmount() - 1);

        e.getPlayer().sendMessage(ChatColor.GREEN + "Shield upgraded to Stage " + next.getLevel() + "!");

        // Cancelling keeps the same right-click from also going through normal interaction
        // handling.
        e.setCancelled(true);
    }
}
