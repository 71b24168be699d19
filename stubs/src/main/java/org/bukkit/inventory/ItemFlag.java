// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

public enum ItemFlag {
    HIDE_ADDITIONAL_TOOLTIP, HIDE_ATTRIBUTES, HIDE_UNBREAKABLE
}
