/*
 * Handles the plugin's admin command: after a permission check it picks a subcommand from the
 * first argument and dispatches to the matching branch. The branches reload config and recipes,
 * give shields, cores and upgraders, open the shields GUI, or set a shield's stage. Each branch
 * calls into ShieldManager or the item factories, and it sends feedback to the sender. When
 * one-per-server mode is on, giveshield and setstage also read or write the shared crafted/owner
 * state that the crafting listener checks.
 */
package com.torvovia;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Every path returns true, so Bukkit never falls back to printing the plugin.yml usage text.
 */
public class AdminCommand implements CommandExecutor {

    /**
     * Shared shield state and item builder, also the route to the owning plugin and its config.
     */
    private final ShieldManager manager;

    public AdminCommand(ShieldManager m) {
        this.manager = m;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before any parsing, so even the usage listing is hidden from
        // senders without it.
        if (!sender.hasPermission("torvovia.admin")) {
            sender.sendMessage("§cNo permission!");
            return true;
        }

        // When this executor serves a command other than torvovia, that command's name is
        // prepended as the subcommand. A command named shieldgui with no arguments therefore
        // becomes args ["shieldgui"] and is handled like /torvovia shieldgui.
        if (!command.getName().equalsIgnoreCase("torvovia")) {
            args = java.util.stream.Stream.concat(java.util.stream.Stream.of(command.getName()), java.util.Arrays.stream(args)).toArray(String[]::new);
        }

        if (args.length == 0) {
            sender.sendMessage("§eUsage:");
            sender.sendMessage("§7/ls reload");
            sender.sendMessage("§7/ls giveshield <type> <player>");
            sender.sendMessage("§7/ls givecore <type> <player>");
            sender.sendMessage("§7/ls shieldgui (sg, SG)");
            sender.sendMessage("§7/ls setstage <player> <level>");
            return true;
        }

        // Lowercasing makes subcommand matching case-insensitive, so "RELOAD" and "reload" both
        // match.
        String sub = args[0].toLowerCase();

        if (sub.equals("reload")) {
            // The config is reloaded before reloadState, so the manager reads fresh values.
            // Recipes are then registered again from the new config.
            manager.getPlugin().reloadConfig();
            manager.reloadState();
            // The recipe re-registration only runs when the plugin instance is the concrete
            // TorvoViaPlugin.
            if (manager.getPlugin() instanceof TorvoViaPlugin) {
                TorvoViaPlugin main = (TorvoViaPlugin) manager.getPlugin();
                main.registerShieldRecipes();
                UpgraderRecipeLoader.registerUpgraderRecipes(main);
            }
            sender.sendMessage("§aTorvoVia config reloaded!");
            return true;
        }

        if (sub.equals("shieldgui")) {
            // A console sender gets no GUI and no message, because the branch just returns.
            if (sender instanceof Player p) {
                new ShieldsGui(manager).openFor(p);
            }
            return true;
        }

        if (sub.equals("giveshield")) {
            if (args.length < 3) {
                sender.sendMessage("§eUsage: /ls giveshield <type> <player>");
                return true;
            }
            // Enum constant names are uppercase, so "inferno" becomes INFERNO for valueOf. An
            // unknown name throws IllegalArgumentException, which is caught below.
            String typeArg = args[1].toUpperCase();
            String targetName = args[2];
            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                sender.sendMessage("§cPlayer not found!");
                return true;
            }
            try {
                ShieldType st = ShieldType.valueOf(typeArg);
                ItemStack shield = manager.createShieldItem(st);
                // addItem returns the stacks that did not fit. Each leftover is dropped at the
                // target's feet, so a full inventory never loses the item.
                target.getInventory().addItem(shield).values().forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
                sender.sendMessage("§aShield " + st.getDisplayName() + " has been given to " + target.getName());
                // In one-per-server mode an admin grant counts as the one craft: the type is
                // marked crafted and owned by the target, and the state is saved. Once this is
                // done, Craft blocks further crafting of that type.
                if (manager.isOnePerServerEnabled()) {
                    manager.setCrafted(st, true);
                    manager.setOwner(st, target.getUniqueId());
                    manager.saveState();
                }
                // The broadcast goes to every player whether or not one-per-server mode is on.
                Bukkit.broadcastMessage("§c§l[TorvoVia] §e" + target.getName() + " received a shield " + st.getDisplayName() + " (admin)");
            } catch (IllegalArgumentException ex) {
                sender.sendMessage("§cWrong shield type!");
            }
            return true;
        }

        if (sub.equals("givecore")) {
            if (args.length < 3) {
                sender.sendMessage("§eUsage: /ls givecore <type> <player>");
                return true;
            }
            String typeArg = args[1].toUpperCase();
            String targetName = args[2];
            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                sender.sendMessage("§cPlayer not found!");
                return true;
            }
            try {
                ShieldType st = ShieldType.valueOf(typeArg);
                ItemStack core = Core.getCoreItem(st);
                target.getInventory().addItem(core).values().forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
                // The message shows the core's own colored display name, as set by
                // Core.getCoreItem.
                sender.sendMessage("§aCore " + core.getItemMeta().getDisplayName()+ " has been given to " + target.getName());
            } catch (IllegalArgumentException ex) {
                sender.sendMessage("§cWrong core type!");
            }
            return true;
        }

        if (sub.equals("setstage")) {
            if (args.length < 3) {
                sender.sendMessage("§eUsage: /ls setstage <shield> <1-4>");
                return true;
            }
            ShieldType type;
            try {
                type = ShieldType.valueOf(args[1].toUpperCase());
            } catch (Exception e) {
                sender.sendMessage("§cInvalid shield type!");
                return true;
            }
            int lvl;
            try {
                lvl = Integer.parseInt(args[2]);
                // Values outside 0..3 are routed through the same catch as unparsable text. For
                // example, "4" and "abc" both produce the range message.
                if (lvl < 0 || lvl > 3) throw new NumberFormatException();
            } catch (Exception e) {
                sender.sendMessage("§cStage must be between 0 and 3!");
                return true;
            }

            // The global stage is stored first. Items are only rewritten below if the type's owner
            // is online.
            manager.setGlobalStage(type, lvl);

            UUID owner = manager.getOwner(type);
            if (owner != null) {
                // An owner who is offline, or a type with no owner, gets no item update here; only
                // the global stage changes.
                Player p = Bukkit.getPlayer(owner);
                if (p != null) {
                    for (ItemStack item : p.getInventory().getContents()) {
                        if (item != null && item.hasItemMeta()) {
                            String shieldType = item.getItemMeta().getPersistentDataContainer()
                                    .get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
                            // Items are matched by the shield-type tag stored in their data
                            // container, not by display name, so renamed shields are still
                            // updated.
                            if (type.name().equals(shieldType)) {
                                manager.setStage(item, ShieldStage.fromLevel(lvl));
                                // The lore is refreshed after the stage change so the visible text
                                // matches the new stage.
                                manager.refreshShieldLore(item);
                            }
                        }
                    }
                }
            }
            sender.sendMessage("§aSet " + type.getDisplayName() + " Shield stage to " + lvl);
            return true;
        }
       if (sub.equals("giveupgrader")) {
    if (args.length < 3) {
        sender.sendMessage("§eUsage: /ls giveupgrader <1-3> <player>");
        return true;
    }
    int lvl;
    try {
        lvl = Integer.parseInt(args[1]);
        // Upgrader levels start at 1. For example, "2" gives ShieldUpgraderLevel.fromLevel(2),
        // while "0" is rejected.
        if (lvl < 1 || lvl > 3) throw new NumberFormatException();
    } catch (Exception e) {
        sender.sendMessage("§cUpgrader level must be between 1 and 3!");
        return true;
    }
    Player target = Bukkit.getPlayer(args[2]);
    if (target == null) {
        sender.sendMessage("§cPlayer not found!");
        return true;
    }

    ShieldUpgraderLevel level = ShieldUpgraderLevel.fromLevel(lvl);
    ItemStack upgrader = ShieldUpgraderFactory.createUpgrader(level);
    target.getInventory().addItem(upgrader).values().forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
    sender.sendMessage("§aGave Shield Upgrader " + lvl + " to " + target.getName());
    target.sendMessage("§aYou received a Shield Upgrader " + lvl + "!");
    return true;
}
if (sub.equals("givecoreupgrader")) {
    if (args.length < 3) {
        sender.sendMessage("§eUsage: /ls givecoreupgrader <stage> <player>");
        return true;
    }
    int stage;
    try {
        stage = Integer.parseInt(args[1]);
        if (stage < 1 || stage > 3) throw new NumberFormatException();
    } catch (Exception e) {
        sender.sendMessage("§cCore stage must be between 1 and 3!");
        return true;
    }
    Player target = Bukkit.getPlayer(args[2]);
    if (target == null) {
        sender.sendMessage("§cPlayer not found!");
        return true;
    }

    // The stage number is passed straight to ShieldCoreFactory. This is the same factory that
    // CoreDropListener uses with stage 1.
    ItemStack core = ShieldCoreFactory.createCore(stage);
    target.getInventory().addItem(core).values().forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
    sender.sendMessage("§aGave Shield Core Stage " + stage + " to " + target.getName());
    target.sendMessage("§aYou received Shield Core Stage " + stage + "!");
    return true;
}
        // This is reached when no branch matched the lowercased subcommand.
        sender.sendMessage("§cUnknown command. Try: reload, giveshield, givecore, giveupgrader, givecoreupgrader, shieldgui, setstage");
        return true;
    }
}
