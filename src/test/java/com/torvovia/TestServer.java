package com.torvovia;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/** Starts the stand-in server in a folder and loads the plugin from plugin.yml, as a server does. */
final class TestServer {
    final File folder;
    final Server server;
    final TorvoViaPlugin plugin;

    TestServer(File folder) throws Exception {
        this.folder = folder;
        this.server = new Server(folder);
        // loadPlugin also runs onEnable, so the data files exist as soon as this returns.
        this.plugin = (TorvoViaPlugin) server.loadPlugin(TestServer.class.getClassLoader());
    }

    Player join(String name, boolean op) {
        Player p = server.join(name);
        p.setOp(op);
        return p;
    }

    /** Runs a command line as the player (or the console when null) and returns what it was told. */
    List<String> run(Player p, String command) {
        List<String> messages = p == null ? server.getConsoleSender().getMessages() : p.getMessages();
        int before = messages.size();
        server.dispatchCommand(p == null ? server.getConsoleSender() : p, command);
        // Copies only what this command added, so later messages leave the result unchanged.
        return List.copyOf(messages.subList(before, messages.size()));
    }

    /** The last message the player received, without colour codes. */
    static String last(Player p) {
        // Throws IndexOutOfBoundsException if the player has had no message.
        return ChatColor.stripColor(p.getMessages().get(p.getMessages().size() - 1));
    }

    YamlConfiguration data(String file) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), file));
    }

    TestServer restart() throws Exception {
        // Shut down first so onDisable saves the data that the new plugin instance loads from the
        // same folder.
        server.shutdown();
        return new TestServer(folder);
    }
}
