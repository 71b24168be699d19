// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        // Messages are kept in a list, and printed with colour stripped only when the server
        // echoes.
        messages.add(message);
        if (server.isEcho()) {
            System.out.println("[console] " + ChatColor.stripColor(message));
        }
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
