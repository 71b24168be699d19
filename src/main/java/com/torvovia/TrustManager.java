/*
 * Keeps, for each owner UUID, a set of trusted player UUIDs in memory, mirrored in trusts.yml
 * inside the plugin data folder. The constructor makes sure the file exists and loads it. Every
 * trust, and every untrust that finds the owner, rewrites the whole file from the map. In the
 * file, each top-level key is an owner UUID whose value is a list of UUID strings.
 */
package com.torvovia;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class TrustManager {

    private final JavaPlugin plugin;
    private final File file;
    private YamlConfiguration cfg;

    private final Map<UUID, Set<UUID>> trusts = new HashMap<>();

    public TrustManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "trusts.yml");

        // If creating the folder or file fails, the error is swallowed and loading still proceeds.
        if (!file.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                file.createNewFile();
            } catch (IOException ignored) {}
        }

        cfg = YamlConfiguration.loadConfiguration(file);
        load();
    }

    public boolean isTrusted(UUID owner, UUID target) {
        // An owner always counts as trusting themselves, even with no entry.
        if (owner.equals(target)) return true;
        return trusts.getOrDefault(owner, Collections.emptySet()).contains(target);
    }

    public void trust(UUID owner, UUID target) {
        // The set is created on the first trust. Adding the same target twice leaves one entry,
        // yet the file is saved anyway.
        trusts.computeIfAbsent(owner, k -> new HashSet<>()).add(target);
        save();
    }

    public void untrust(UUID owner, UUID target) {
        Set<UUID> set = trusts.get(owner);
        // Untrusting under an owner with no entry does nothing and does not save. A set emptied
        // this way stays in the map and is saved as an empty list.
        if (set != null) {
            set.remove(target);
            save();
        }
    }

    public Set<UUID> getTrusted(UUID owner) {
        // For a known owner this is the stored set itself, so changes made by a caller alter the
        // trust state without a save.
        return trusts.getOrDefault(owner, Collections.emptySet());
    }

    private void load() {
        trusts.clear();
        for (String key : cfg.getKeys(false)) {
            // Owner keys are parsed without a catch, so a malformed key throws out of load and the
            // constructor.
            UUID owner = UUID.fromString(key);
            List<String> list = cfg.getStringList(key);
            Set<UUID> set = new HashSet<>();
            for (String s : list) {
                try {
                    // Malformed target entries are dropped one by one while the rest of the list
                    // is kept.
                    set.add(UUID.fromString(s));
                } catch (Exception ignored) {}
            }
            trusts.put(owner, set);
        }
    }

    private void save() {
        // Every old key is cleared first so the file ends up holding exactly the owners currently
        // in the map.
        for (String key : cfg.getKeys(false)) {
            cfg.set(key, null);
        }
        for (Map.Entry<UUID, Set<UUID>> e : trusts.entrySet()) {
            List<String> list = e.getValue().stream().map(UUID::toString).toList();
            cfg.set(e.getKey().toString(), list);
        }
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save trusts.yml: " + e.getMessage());
        }
    }

    public String formatList(UUID owner) {
        Set<UUID> set = getTrusted(owner);
        // An empty set yields a gray placeholder instead of an empty string.
        if (set.isEmpty()) return "§7(noone)";

        StringBuilder sb = new StringBuilder();
        for (UUID id : set) {
            OfflinePlayer p = Bukkit.getOfflinePlayer(id);
            sb.append("§a").append(p.getName()).append("§7, ");
        }
        // Each name is followed by a gray ", ", and the final two characters are cut off; two
        // trusted players give "§aA§7, §aB".
        return sb.substring(0, sb.length() - 2);
    }
}
