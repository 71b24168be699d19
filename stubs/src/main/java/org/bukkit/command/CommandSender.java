// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);

    String getName();
}
