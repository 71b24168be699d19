/*
 * Suggests completions for the admin command's arguments. The first word comes from a fixed
 * subcommand list. The second word is a lower-cased shield type name for giveshield, givecore and
 * setstage, or a tier of 1 to 3 for the two upgrader subcommands. The third word is a stage from 0
 * to 3 for setstage, or an online player's name for the four give subcommands. Each list is then
 * narrowed to entries that start with the word being typed, ignoring case.
 */
package com.torvovia;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AdminTabCompleter implements TabCompleter {

    private static final List<String> SUBCOMMANDS = List.of(
            "reload", "giveshield", "givecore", "giveupgrader", "givecoreupgrader", "shieldgui", "setstage");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> options = new ArrayList<>();
        String sub = args[0].toLowerCase();

        if (args.length == 1) {
            options.addAll(SUBCOMMANDS);
        } else if (args.length == 2 && List.of("giveshield", "givecore", "setstage").contains(sub)) {
            for (ShieldType t : ShieldType.values()) options.add(t.name().toLowerCase());
        } else if (args.length == 2 && List.of("giveupgrader", "givecoreupgrader").contains(sub)) {
            options.addAll(List.of("1", "2", "3"));
        } else if (args.length == 3 && sub.equals("setstage")) {
            options.addAll(List.of("0", "1", "2", "3"));
        } else if (args.length == 3 && List.of("giveshield", "givecore", "giveupgrader", "givecoreupgrader").contains(sub)) {
            for (Player p : Bukkit.getOnlinePlayers()) options.add(p.getName());
        }

        String last = args[args.length - 1].toLowerCase();
        // For example, a first word of "give" keeps giveshield, givecore, giveupgrader and
        // givecoreupgrader, while an empty last word keeps every option.
        options.removeIf(o -> !o.toLowerCase().startsWith(last));
        return options;
    }
}
