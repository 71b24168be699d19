/*
 * Handles the player trust command. It needs exactly one argument. The argument "list", in any
 * case, shows the sender's trusted players from TrustManager. Any other argument adds the named
 * online player to the sender's trusted set.
 */
package com.torvovia;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TrustCommand implements CommandExecutor {

    private final TrustManager trust;

    public TrustCommand(TrustManager trust) {
        this.trust = trust;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Senders that are not players get no reply. True is returned on every path, so the server
        // never prints the usage text from plugin.yml.
        if (!(sender instanceof Player p)) return true;

        if (args.length != 1) {
            p.sendMessage("§cUsage: /strust <player>");
            return true;
        }

        if (args[0].equalsIgnoreCase("list")) {
            p.sendMessage("§eTrusted: " + trust.formatList(p.getUniqueId()));
            return true;
        }

        Player target = Bukkit.getPlayer(args[0]);
        if (target == null) {
            p.sendMessage("§cPlayer not found!");
            return true;
        }

        trust.trust(p.getUniqueId(), target.getUniqueId());
        p.sendMessage("§aTrusted §e" + target.getName());

        return true;
    }
}
