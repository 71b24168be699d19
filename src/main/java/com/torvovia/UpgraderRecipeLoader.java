/*
 * Registers a shaped crafting recipe for each child of the "upgrader-recipes" config section. A
 * key such as "stage2" gives a recipe whose result is createUpgrader for that level, registered as
 * "upgrader_stage2". Ingredients are either material names or "CORE_STAGE_n" values, which match
 * only exact core items from ShieldCoreFactory.
 */
package com.torvovia;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;

public class UpgraderRecipeLoader {

    public static void registerUpgraderRecipes(TorvoViaPlugin plugin) {
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("upgrader-recipes");
        if (sec == null) return;

        for (String key : sec.getKeys(false)) {
            int stage;
            try {
                // The text "stage" is removed and the rest parsed, so "stage3" gives 3. A key that
                // leaves a non-number is skipped.
                stage = Integer.parseInt(key.replace("stage", ""));
            } catch (Exception e) {
                continue;
            }

            ConfigurationSection r = sec.getConfigurationSection(key);
            if (r == null) continue;

            List<String> shape = r.getStringList("shape");
            ConfigurationSection ing = r.getConfigurationSection("ingredients");
            // A recipe needs exactly three shape rows and an ingredients section; anything else is
            // skipped.
            if (shape.size() != 3 || ing == null) continue;

            // Numbers outside 1 to 3 resolve to LEVEL_1 through fromLevel.
            ShieldUpgraderLevel level = ShieldUpgraderLevel.fromLevel(stage);
            ItemStack result = ShieldUpgraderFactory.createUpgrader(level);

            NamespacedKey recipeKey = new NamespacedKey(plugin, "upgrader_" + key);
            ShapedRecipe recipe = new ShapedRecipe(recipeKey, result);
            // All spaces are removed from each row, so "A B A" becomes "ABA".
            recipe.shape(
                    shape.get(0).replace(" ", ""),
                    shape.get(1).replace(" ", ""),
                    shape.get(2).replace(" ", "")
                        );

            for (String symbol : ing.getKeys(false)) {
                String value = ing.getString(symbol);

                // "CORE_STAGE_2" yields core stage 2. A non-numeric suffix makes parseInt throw
                // out of this method, so the remaining recipes are not registered.
                if (value.startsWith("CORE_STAGE_")) {
                    int coreStage = Integer.parseInt(value.replace("CORE_STAGE_", ""));
                    // Only the first character of each ingredient key is used as the shape symbol.
                    recipe.setIngredient(symbol.charAt(0), createCoreChoice(coreStage));
                } else {
                    // An unknown material name is skipped, so that symbol gets no ingredient.
                    Material mat = Material.matchMaterial(value);
                    if (mat != null) {
                        recipe.setIngredient(symbol.charAt(0), mat);
                    }
                }
            }

            // The recipe is registered with the server as soon as it is built, one at a time.
            Bukkit.addRecipe(recipe);
        }
    }

    // Tworzy wybór z przedmiotów wyglądających jak shield_core o danym stage
    private static RecipeChoice createCoreChoice(int stage) {
        // ExactChoice matches only items equal to this example, including its meta, so only cores
        // built the same way fit the slot.
        ItemStack example = ShieldCoreFactory.createCore(stage);
        return new RecipeChoice.ExactChoice(example);

    }
}
