// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.Pattern;

/**
 * A plain value with no block or world behind it, unlike Bukkit's Banner, an interface over a
 * block's state.
 */
public class Banner {
    private DyeColor baseColor;
    private List<Pattern> patterns = new ArrayList<>();

    public Banner copy() {
        Banner b = new Banner();
        b.baseColor = baseColor;
        b.patterns = new ArrayList<>(patterns);
        return b;
    }

    public DyeColor getBaseColor() {
        return baseColor;
    }

    public void setBaseColor(DyeColor color) {
        baseColor = color;
    }

    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    public void setPatterns(List<Pattern> list) {
        patterns = new ArrayList<>(list);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Banner b && b.baseColor == baseColor && b.patterns.equals(patterns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(baseColor, patterns);
    }
}
