// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the plugin, executor and tab completer itself, which in Bukkit belong to PluginCommand;
 * Bukkit's Command is abstract.
 */
public class Command {
    private final String name;
    private final String usage;
    private final JavaPlugin plugin;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public Command(String name, String usage, JavaPlugin plugin) {
        this.name = name;
        this.usage = usage;
        this.plugin = plugin;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
