// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event;

public interface Listener {
}
