// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.block.banner;

import org.bukkit.DyeColor;

public record Pattern(DyeColor color, PatternType pattern) {
}
