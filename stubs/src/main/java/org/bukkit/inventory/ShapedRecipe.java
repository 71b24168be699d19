// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe extends Recipe {
    private final NamespacedKey key;
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();
    private String[] rows = new String[0];

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(result);
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) {
            throw new IllegalArgumentException("Crafting recipes should be 1, 2 or 3 rows");
        }
        for (String row : shape) {
            if (row.length() < 1 || row.length() > 3 || row.length() != shape[0].length()) {
                throw new IllegalArgumentException("Crafting rows should be 1, 2 or 3 characters of one length");
            }
        }
        // Unlike Bukkit, ingredients set earlier stay mapped even when their symbol leaves the
        // shape.
        rows = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char symbol, Material material) {
        return setIngredient(symbol, new RecipeChoice.MaterialChoice(material));
    }

    public ShapedRecipe setIngredient(char symbol, RecipeChoice choice) {
        if (String.join("", rows).indexOf(symbol) < 0) {
            throw new IllegalArgumentException("Symbol does not appear in the shape: " + symbol);
        }
        ingredients.put(symbol, choice);
        return this;
    }

    // The shape matches the 3x3 grid (row by row) at some offset, every other cell empty.
    public boolean matches(ItemStack[] grid) {
        // Bukkit's ShapedRecipe has no such method; unlike the server's own matching, the mirrored
        // shape is never tried here.
        int height = rows.length;
        int width = rows[0].length();
        for (int dy = 0; dy + height <= 3; dy++) {
            for (int dx = 0; dx + width <= 3; dx++) {
                if (matchesAt(grid, dx, dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean matchesAt(ItemStack[] grid, int dx, int dy) {
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                ItemStack item = grid[y * 3 + x];
                boolean empty = item == null || item.getType() == Material.AIR;
                int ry = y - dy;
                int rx = x - dx;
                RecipeChoice choice = ry >= 0 && ry < rows.length && rx >= 0 && rx < rows[ry].length()
                        ? ingredients.get(rows[ry].charAt(rx)) : null;
                if (choice == null ? !empty : empty || !choice.test(item)) {
                    return false;
                }
            }
        }
        return true;
    }
}
