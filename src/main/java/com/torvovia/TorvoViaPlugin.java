/*
 * Boots the plugin: on enable it creates namespaced item keys, fills in missing config defaults,
 * builds the shared ShieldManager and TrustManager, wires commands and event listeners to them,
 * and registers shaped crafting recipes for shields and upgraders read from the config.
 * ShieldManager is the state hub handed to most commands and listeners, and its state is saved on
 * disable. The class also listens for events itself, cancelling clicks in one titled inventory
 * view. Static fields expose the instance and keys to other classes once onEnable has run.
 */
package com.torvovia;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class TorvoViaPlugin extends JavaPlugin implements Listener {

/**
 * Set in onEnable, so getInstance returns null until the plugin has been enabled.
 */
private static TorvoViaPlugin instance;
    /**
     * These NamespacedKey fields stay null until onEnable assigns them, so code reading them must
     * run after enabling.
     */
    public static NamespacedKey STAGE_KEY;
    public static NamespacedKey UPGRADER_KEY;
    public static NamespacedKey CORE_UPGRADER_KEY;
private TrustManager trustManager;

    public static TorvoViaPlugin getInstance() {
        return instance;
    }

    public static final String PREFIX =
            ChatColor.GOLD + "[TorvoVia] " + ChatColor.RESET;

    /**
     * Maps five shield types to the dye used for that type's core example item, and coreExample
     * reads from it.
     */
    private static final Map<ShieldType, Material> CORE_MATERIALS =
            new EnumMap<>(ShieldType.class);
    static {
        CORE_MATERIALS.put(ShieldType.INFERNO, Material.RED_DYE);
        CORE_MATERIALS.put(ShieldType.STORM, Material.LIGHT_GRAY_DYE);
        CORE_MATERIALS.put(ShieldType.FROST, Material.WHITE_DYE);
        CORE_MATERIALS.put(ShieldType.VOID, Material.BLACK_DYE);
        CORE_MATERIALS.put(ShieldType.OCEAN, Material.CYAN_DYE);
    }

    private ShieldManager shieldManager;

    public static NamespacedKey SHIELD_KEY;
    public static NamespacedKey CORE_KEY;

    @Override
    public void onEnable() {
        instance = this;

        // Each key is namespaced by this plugin, so the same string used by another plugin gives a
        // different key.
        SHIELD_KEY = new NamespacedKey(this, "legendary_shield");
        CORE_KEY = new NamespacedKey(this, "legendary_core");
        STAGE_KEY = new NamespacedKey(this, "shield_stage");
        UPGRADER_KEY = new NamespacedKey(this, "shield_upgrader_level");
        CORE_UPGRADER_KEY = new NamespacedKey(this, "shield_core_stage");

        // Defaults are written and completed before ShieldManager is built, so anything the
        // manager reads from config while it is built is already there.
        saveDefaultConfig();
        setupDefaultConfigValues();
        shieldManager = new ShieldManager(this);

        // A command is wired only if plugin.yml declares it. Each command gets its own
        // AdminCommand, but all of them share the one ShieldManager.
        if (getCommand("torvovia") != null) {
            getCommand("torvovia").setExecutor(new AdminCommand(shieldManager));
            getCommand("torvovia").setTabCompleter(new AdminTabCompleter());
        }

        if (getCommand("giveshield") != null) {
            getCommand("giveshield").setExecutor(new AdminCommand(shieldManager));
        }

        if (getCommand("givecore") != null) {
            getCommand("givecore").setExecutor(new AdminCommand(shieldManager));
        }


        if (getCommand("shields") != null) {
            getCommand("shields").setExecutor(new ShieldsCommand(shieldManager));
        }


        if (getCommand("shieldgui") != null) {
            getCommand("shieldgui").setExecutor((sender, cmd, label, args) -> {
                // Only players get the GUI. Returning true for any sender stops Bukkit from
                // printing the command's usage message.
                if (sender instanceof Player p) {
                    new ShieldsGui(shieldManager).openFor(p);
                }
                return true;
            });
        }
        // Initialize Trust Manager
        trustManager = new TrustManager(this);

        getCommand("shieldtrust").setExecutor(new TrustCommand(trustManager));
        getCommand("shielduntrust").setExecutor(new UntrustCommand(trustManager));

        
        // Listeners are registered after both managers exist, since several take trustManager in
        // their constructors and would get null if it were built later.
        getServer().getPluginManager()
                .registerEvents(new ShieldListeners(shieldManager, trustManager), this);
        getServer().getPluginManager()
                .registerEvents(new ShieldAbilityListener(shieldManager, trustManager), this);
        getServer().getPluginManager().registerEvents(new Core(this), this);
        getServer().getPluginManager()
                .registerEvents(shieldManager.getNotifier(), this);
        getServer().getPluginManager()
                .registerEvents(new Craft(shieldManager), this);
        // Registers this class itself so onInventoryClick receives events.
        getServer().getPluginManager()
                .registerEvents(this, this);
        getServer().getPluginManager()
                .registerEvents(new ShieldProtectionListener(this, shieldManager), this);
        getServer().getPluginManager()
                .registerEvents(new DragonBreathProtectionListener(shieldManager, trustManager), this);
                getServer().getPluginManager().registerEvents(new ShieldCraftValidator(), this);
                getServer().getPluginManager()
                .registerEvents(new ShieldUpgraderListener(shieldManager), this);

        getServer().getPluginManager()
                .registerEvents(new ShieldCoreDropListener(getConfig()), this);

                getServer().getPluginManager().registerEvents(new UpgraderCraftValidator(), this);
                getServer().getPluginManager().registerEvents(new CoreDropListener(), this);





        getServer().getPluginManager()
                .registerEvents(new WardenShieldListener(shieldManager, trustManager), this);

        // Recipes come last because shield results are built through shieldManager.
        registerShieldRecipes();
registerUpgraderRecipes();
      

        getLogger().info("TorvoVia enabled");
    }

    /**
     * Each ability chance is set only when its key is absent, so values already in the config are
     * kept. saveConfig then writes any added defaults to disk.
     */
    private void setupDefaultConfigValues() {
        // Ensure all ability chances exist in config
        if (!getConfig().contains("abilities.inferno-chance")) {
            getConfig().set("abilities.inferno-chance", 0.20);
        }
        if (!getConfig().contains("abilities.storm-chance")) {
            getConfig().set("abilities.storm-chance", 0.20);
        }
        if (!getConfig().contains("abilities.frost-chance")) {
            getConfig().set("abilities.frost-chance", 0.25);
        }
        if (!getConfig().contains("abilities.void-chance")) {
            getConfig().set("abilities.void-chance", 0.25);
        }
        if (!getConfig().contains("abilities.ocean-chance")) {
            getConfig().set("abilities.ocean-chance", 0.30);
        }
        if (!getConfig().contains("abilities.dragon-chance")) {
            getConfig().set("abilities.dragon-chance", 0.20);
        }
        
        // Ensure dragon breath config exists
        if (!getConfig().contains("dragon-breath.damage-per-second")) {
            // The whole dragon-breath block is written only when damage-per-second is missing. If
            // that key exists, the other six keys are left as they are.
            getConfig().set("dragon-breath.damage-per-second", 4.0);
            getConfig().set("dragon-breath.duration-seconds", 5);
            getConfig().set("dragon-breath.radius", 3.0);
            getConfig().set("dragon-breath.min-health", 0.50);
            getConfig().set("dragon-breath.sound.name", "ENTITY_ENDER_DRAGON_HURT");
            getConfig().set("dragon-breath.sound.volume", 0.60);
            getConfig().set("dragon-breath.sound.pitch", 1.80);
        }
        
        saveConfig();
    }

    @Override
    public void onDisable() {
        // Persists shield state through the manager when the plugin shuts down.
        shieldManager.saveState();
        getLogger().info("TorvoVia disabled");
    }

    /**
     * Builds a display item for a core from the dye mapped to the type, renamed with the type's
     * core display name.
     */
    private ItemStack coreExample(ShieldType type) {
        Material mat = CORE_MATERIALS.get(type);
        ItemStack core = new ItemStack(mat);
        ItemMeta meta = core.getItemMeta();

        meta.setDisplayName(type.getCoreDisplayName());

        core.setItemMeta(meta);
        return core;
    }

    /* ---------------- SHIELD RECIPE REGISTRATION ---------------- */

public void registerShieldRecipes() {

    // Remove any old shaped recipes of this plugin
    Iterator<Recipe> it = Bukkit.recipeIterator();
    // Only shaped recipes in this plugin's namespace are removed, so calling this again can
    // register the same keys without clashing with earlier ones.
    while (it.hasNext()) {
        Recipe r = it.next();
        if (r instanceof ShapedRecipe sr
                && sr.getKey().getNamespace().equals(getName().toLowerCase())) {
            it.remove();
        }
    }

    // Without a recipes section, the old recipes stay removed and none are added.
    if (!getConfig().isConfigurationSection("recipes")) {
        getLogger().warning("No recipes found in config!");
        return;
    }

    for (String key : getConfig().getConfigurationSection("recipes").getKeys(false)) {

        String path = "recipes." + key;

        List<String> shape = getConfig().getStringList(path + ".shape");
        ConfigurationSection ing = getConfig().getConfigurationSection(path + ".ingredients");

        if (ing == null) continue;

        ShieldType type;
        try {
            // The type comes from the config key: for example, inferno_shield becomes inferno,
            // then INFERNO. A key with no matching enum constant is logged and skipped.
            type = ShieldType.valueOf(key.replace("_shield", "").toUpperCase());
        } catch (IllegalArgumentException ex) {
            getLogger().warning("Unknown shield type for recipe: " + key);
            continue;
        }

        // The recipe result is a full shield item from ShieldManager, so crafting yields the same
        // item the manager creates.
        ItemStack result = shieldManager.createShieldItem(type);

        NamespacedKey nsKey = new NamespacedKey(this, key);
        ShapedRecipe recipe = new ShapedRecipe(nsKey, result);
        // Each string in shape is one grid row, and the ingredient symbols below must match
        // characters used in these rows.
        recipe.shape(shape.toArray(new String[0]));

        for (String symbol : ing.getKeys(false)) {
            Material mat = Material.matchMaterial(ing.getString(symbol));
            if (mat != null) {
                // Only the first character of each ingredient key is used as its symbol.
                recipe.setIngredient(symbol.charAt(0), mat);
            } else {
                // An unknown material only drops that ingredient, and the recipe is still added.
                getLogger().warning("Unknown material in recipe " + key + ": "
                        + ing.getString(symbol));
            }
        }

        Bukkit.addRecipe(recipe);
        getLogger().info("Registered recipe: " + key + " \u2192 " + type.getDisplayName());
    }
}
@EventHandler
public void onInventoryClick(InventoryClickEvent e) {

    // Any view whose title is exactly the dark purple text Legendary Shields has every click
    // cancelled, so items there cannot be moved or taken.
    if (e.getView().getTitle().equals(
            ChatColor.DARK_PURPLE + "Legendary Shields")) {
        e.setCancelled(true);
    }
}
private void registerUpgraderRecipes() {

    ConfigurationSection root = getConfig().getConfigurationSection("upgrader-recipes");
    if (root == null) {
        getLogger().warning("No upgrader-recipes section in config!");
        return;
    }

    for (String key : root.getKeys(false)) { // stage1, stage2...

        int stage;
        try {
            // The stage number is the key with the word stage removed, so stage2 gives 2. Keys
            // that don't parse are skipped without a warning.
            stage = Integer.parseInt(key.replace("stage", ""));
        } catch (Exception e) {
            continue;
        }

        ConfigurationSection sec = root.getConfigurationSection(key);
        if (sec == null) continue;

        List<String> shape = sec.getStringList("shape");
        ConfigurationSection ing = sec.getConfigurationSection("ingredients");

        // Upgrader recipes need exactly three shape rows and an ingredients section.
        if (shape.size() != 3 || ing == null) {
            getLogger().warning("Invalid recipe format for upgrader stage " + stage);
            continue;
        }

        // Resolve upgrader item
        ItemStack result = ShieldUpgraderFactory.createUpgrader(

                ShieldUpgraderLevel.fromLevel(stage));

        // The key is made per stage, so stage 2 gives upgrader_stage_2.
        NamespacedKey ns = new NamespacedKey(this, "upgrader_stage_" + stage);

        ShapedRecipe recipe = new ShapedRecipe(ns, result);
        recipe.shape(shape.toArray(new String[0]));

        for (String symbol : ing.getKeys(false)) {

            String matName = ing.getString(symbol);

            // Names starting with CORE_STAGE_ are not materials, so the recipe matches any
            // prismarine shard in that slot, whatever data the shard carries.
            if (matName.startsWith("CORE_STAGE_")) {

              
    // Core stage placeholders are registered as prismarine shards
    recipe.setIngredient(symbol.charAt(0), Material.PRISMARINE_SHARD);
                continue;
            }

            Material mat = Material.matchMaterial(matName);
            if (mat == null) {
                // A bad material name skips only that ingredient, leaving its symbol without an
                // ingredient while the recipe is still added.
                getLogger().warning("Invalid material in upgrader stage "
                        + stage + ": " + matName);
                continue;
            }

            recipe.setIngredient(symbol.charAt(0), mat);
        }

        Bukkit.addRecipe(recipe);
        getLogger().info("Registered upgrader recipe: stage " + stage);
    }
}


}
