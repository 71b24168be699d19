/*
 * Handles "/shield give <type> <player>" from a player sender. The type name is matched
 * case-insensitively against ShieldType, and the target must be online. A shield is built with
 * ShieldItemFactory using the manager's key and given to the target, with any overflow dropped at
 * their feet.
 */
package com.torvovia;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShieldsCommand implements CommandExecutor {
    private final ShieldManager manager;

    public ShieldsCommand(ShieldManager manager) { this.manager = manager; }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and other non-player senders get false, so Bukkit shows the command's registered
        // usage text.
        if (!(sender instanceof Player p)) return false;
        if (args.length == 0) {
            p.sendMessage("Usage: /shield give <type> <player>");
            return true;
        }
        if (args[0].equalsIgnoreCase("give") && args.length == 3) {
            ShieldType type;
            // The argument is upper-cased before lookup, so "frost" resolves to FROST. Unknown
            // names make valueOf throw, and that throw ends up as the error message.
            try { type = ShieldType.valueOf(args[1].toUpperCase()); } catch (Exception e) {
                p.sendMessage("Invalid shield type.");
                return true;
            }
            Player target = Bukkit.getPlayer(args[2]);
            if (target == null) { p.sendMessage("Player not found."); return true; }
            ItemStack shield = ShieldItemFactory.createShield(type, manager.getKey());
            // addItem returns the stacks that did not fit, and each of those is dropped naturally
            // at the target's location.
            target.getInventory().addItem(shield).values().forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
            p.sendMessage("Given " + type.getDisplayName() + " Shield to " + target.getName());
            return true;
        }

        // Any other subcommand or argument count, such as "give" with only two arguments, returns
        // false.
        return false;
    }
}
