/*
 * Handles "/suntrust <player>" for a player sender. It resolves the name only among players the
 * server has cached, then removes them from the sender's trust set through TrustManager.
 */
package com.torvovia;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UntrustCommand implements CommandExecutor {

    private final TrustManager trust;

    public UntrustCommand(TrustManager trust) {
        this.trust = trust;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get true with no message, so no usage text is shown to them.
        if (!(sender instanceof Player p)) return true;

        if (args.length != 1) {
            p.sendMessage("§cUsage: /suntrust <player>");
            return true;
        }

        // Only names the server has already seen resolve, so no remote lookup takes place; an
        // unknown name counts as not found.
        OfflinePlayer target = Bukkit.getOfflinePlayerIfCached(args[0]);
        if (target == null) {
            p.sendMessage("§cPlayer not found!");
            return true;
        }

        trust.untrust(p.getUniqueId(), target.getUniqueId());
        // The confirmation is sent even when the target was never trusted.
        p.sendMessage("§cUntrusted §e" + target.getName());

        return true;
    }
}
