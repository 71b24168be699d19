// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public abstract class RecipeChoice {
    public abstract boolean test(ItemStack item);

    public static class MaterialChoice extends RecipeChoice {
        private final Material material;

        /**
         * Holds one material; Bukkit's MaterialChoice accepts a list.
         */
        public MaterialChoice(Material material) {
            this.material = material;
        }

        @Override
        public boolean test(ItemStack item) {
            return item.getType() == material;
        }
    }

    public static class ExactChoice extends RecipeChoice {
        private final ItemStack example;

        public ExactChoice(ItemStack example) {
            this.example = example.clone();
        }

        @Override
        public boolean test(ItemStack item) {
            return example.isSimilar(item);
        }
    }
}
