/*
 * Keeps one global record per shield type: the owner's UUID, whether the shield was crafted, and a
 * stage from 0 to 3. These are held in EnumMaps and mirrored to shields.yml in the plugin data
 * folder. The constructor fills defaults, creates the file if it is missing and loads it, and
 * every setter writes the whole file again. Each shield item also carries its own stage under
 * STAGE_KEY; setStage writes both that item tag and the global record. reloadState reads the file
 * again and pushes global stages onto the shields that online owners carry.
 */
package com.torvovia;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class ShieldManager {
   public final JavaPlugin plugin;
   /**
    * This key is handed to ShieldItemFactory.createShield; the stage and type tags use the
    * plugin's SHIELD_KEY and STAGE_KEY instead.
    */
   private final NamespacedKey key;
   // Persistent state
   private final Map<ShieldType, UUID> owners = new EnumMap<>(ShieldType.class);
   private final Map<ShieldType, Boolean> crafted = new EnumMap<>(ShieldType.class);
   /**
    * Values stay within 0 to 3: clampStage guards loading and setGlobalStage, and setStage can
    * only write a ShieldStage level.
    */
   private final Map<ShieldType, Integer> stages = new EnumMap<>(ShieldType.class);
   private final File dataFile;
   /**
    * Not final because reloadState replaces it with a new copy read from disk.
    */
   private YamlConfiguration dataConfig;
   private final ShieldCooldownNotifier notifier;

   public ShieldManager(JavaPlugin plugin) {
      this.plugin = plugin;
      this.key = new NamespacedKey(plugin, "legendary_shield_type");
      this.notifier = new ShieldCooldownNotifier(this);
      // Initialize maps
      for (ShieldType t : ShieldType.values()) {
         owners.put(t, null);
         crafted.put(t, false);
         stages.put(t, 0); // Default global stage 0
      }
      // Load persistent state
      this.dataFile = new File(plugin.getDataFolder(), "shields.yml");
      // Errors while creating the file are ignored; loadState then uses its defaults for any
      // missing key.
      if (!dataFile.exists()) {
         try {
            plugin.getDataFolder().mkdirs();
            dataFile.createNewFile();
            Files.write(dataFile.toPath(), new byte[0]);
         } catch (Exception ignored) {
         }
      }
      this.dataConfig = YamlConfiguration.loadConfiguration(dataFile);
      loadState();
   }

   public JavaPlugin getPlugin() {
      return plugin;
   }

   public NamespacedKey getKey() {
      return key;
   }

   public ShieldCooldownNotifier getNotifier() {
      return notifier;
   }

   public boolean isCrafted(ShieldType t) {
      return crafted.getOrDefault(t, false);
   }

   public UUID getOwner(ShieldType t) {
      return owners.get(t);
   }

   public int getGlobalStage(ShieldType t) {
      return stages.getOrDefault(t, 0);
   }

   /**
    * Each setter saves at once, so a change is on disk before the call returns.
    */
   public void setCrafted(ShieldType t, boolean v) {
      crafted.put(t, v);
      saveState();
   }

   public void setOwner(ShieldType t, UUID u) {
      owners.put(t, u);
      saveState();
   }

   /**
    * For example, 5 is stored as 3 and -2 as 0.
    */
   public void setGlobalStage(ShieldType t, int s) {
      stages.put(t, clampStage(s));
      saveState();
   }

   /**
    * An item with no meta or no stage tag reads as STAGE_0, and so does any stored level outside 0
    * to 3, such as 7, because fromLevel falls back to it.
    */
   public ShieldStage getStage(ItemStack item) {
      if (item == null || !item.hasItemMeta())
         return ShieldStage.STAGE_0;
      Integer s = item.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.STAGE_KEY,
            PersistentDataType.INTEGER);
      return ShieldStage.fromLevel(s == null ? 0 : s);
   }

   /**
    * The item tag is written first, and the type is then read from the same meta. An item with no
    * type tag only gets the stage tag, with no global update. A stored type must be an exact
    * constant name, or valueOf throws. The lore is not changed here; refreshShieldLore rebuilds
    * it.
    */
   public void setStage(ItemStack item, ShieldStage stage) {
      if (item == null || !item.hasItemMeta())
         return;
      ItemMeta meta = item.getItemMeta();
      meta.getPersistentDataContainer().set(TorvoViaPlugin.STAGE_KEY, PersistentDataType.INTEGER,
            stage.getLevel());
      item.setItemMeta(meta);
      // Global stage update
      String typeStr = meta.getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY,
            PersistentDataType.STRING);
      if (typeStr != null) {
         ShieldType type = ShieldType.valueOf(typeStr);
         stages.put(type, stage.getLevel());
         saveState();
      }
   }

   /**
    * Writes keys such as "INFERNO.crafted", "INFERNO.owner" and "INFERNO.stage" for every type.
    * Setting a null owner removes that key. A failed save is only logged as a warning and is not
    * thrown.
    */
   public void saveState() {
      for (ShieldType t : ShieldType.values()) {
         dataConfig.set(t.name() + ".crafted", crafted.getOrDefault(t, false));
         UUID owner = owners.get(t);
         dataConfig.set(t.name() + ".owner", owner == null ? null : owner.toString());
         dataConfig.set(t.name() + ".stage", stages.getOrDefault(t, 0));
      }
      try {
         dataConfig.save(dataFile);
      } catch (IOException e) {
         plugin.getLogger().warning("Could not save shields.yml: " + e.getMessage());
      }
   }

   /**
    * Missing keys default to not crafted, no owner and stage 0; an owner string that is not a
    * valid UUID loads as null.
    */
   private void loadState() {
      for (ShieldType t : ShieldType.values()) {
         crafted.put(t, dataConfig.getBoolean(t.name() + ".crafted", false));
         String owner = dataConfig.getString(t.name() + ".owner");
         owners.put(t, owner != null ? safeUUID(owner) : null);
         int stage = dataConfig.getInt(t.name() + ".stage", 0);
         stages.put(t, clampStage(stage));
      }
   }

   /**
    * Each matching shield in an online owner's inventory goes through setStage, so the file is
    * saved again once per item that is synced.
    */
   public void reloadState() {
      dataConfig = YamlConfiguration.loadConfiguration(dataFile);
      loadState();
      // Sync shield item meta's from global state for online players
      for (ShieldType t : ShieldType.values()) {
         UUID owner = owners.get(t);
         if (owner != null) {
            Player online = Bukkit.getPlayer(owner);
            if (online != null) {
               for (ItemStack item : online.getInventory().getContents()) {
                  if (item != null && item.getType() == Material.SHIELD && item.hasItemMeta()) {
                     String type = item.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY,
                           PersistentDataType.STRING);
                     if (t.name().equals(type)) {
                        setStage(item, ShieldStage.fromLevel(getGlobalStage(t)));
                     }
                  }
               }
            }
         }
      }
      plugin.getLogger().info("Shield states reloaded from shields.yml");
   }

   public ItemStack createShieldItem(ShieldType t) {
      return ShieldItemFactory.createShield(t, key);
   }

   /**
    * Compares shield types only, so two separate items of the same type count as the same shield;
    * an item with no type tag never matches.
    */
   public boolean isSameShield(ItemStack a, ItemStack b) {
      if (a == null || b == null || !a.hasItemMeta() || !b.hasItemMeta())
         return false;
      if (a.getType() != b.getType())
         return false;
      String ta = a.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
      String tb = b.getItemMeta().getPersistentDataContainer().get(TorvoViaPlugin.SHIELD_KEY, PersistentDataType.STRING);
      return ta != null && ta.equals(tb);
   }

   private int clampStage(int s) {
      return Math.max(0, Math.min(3, s));
   }

   private UUID safeUUID(String s) {
      try {
         return UUID.fromString(s);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Replaces any existing lore with four fresh lines, showing the stage from the item's tag; a
    * stage of 2 shows as "II".
    */
   public void refreshShieldLore(ItemStack item) {
      if (item == null || !item.hasItemMeta())
         return;
      ItemMeta meta = item.getItemMeta();
      Integer stageObj = meta.getPersistentDataContainer().get(TorvoViaPlugin.STAGE_KEY,
            PersistentDataType.INTEGER);
      int stage = stageObj == null ? 0 : stageObj;
      List<String> lore = new ArrayList<>();
      lore.add(ChatColor.DARK_AQUA + "Unique Legendary Shield");
      lore.add(ChatColor.GRAY + "Stage: " + ChatColor.GOLD + toRoman(stage));
      lore.add(ChatColor.GRAY + "Progress your shield to unlock new abilities");
      lore.add(ChatColor.YELLOW + "Ult: " + ChatColor.WHITE + "Click offhand bind while in offhand");
      meta.setLore(lore);
      item.setItemMeta(meta);
   }

   /**
    * Stage 0 and any value outside 1 to 3 show as "0".
    */
   private String toRoman(int stage) {
      return switch (stage) {
         case 1 -> "I";
         case 2 -> "II";
         case 3 -> "III";
         default -> "0";
      };
   }
   
   /**
    * The config is read on every call, and the setting defaults to true when it is missing.
    */
   public boolean isOnePerServerEnabled() {
      return plugin.getConfig().getBoolean("crafting.one-per-server", true);
   }
}
