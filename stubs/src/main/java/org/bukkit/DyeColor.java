// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit;

public enum DyeColor {
    BLACK, CYAN, GRAY, GREEN, LIGHT_BLUE, LIGHT_GRAY, LIME, MAGENTA, ORANGE, PURPLE, RED, WHITE, YELLOW
}
