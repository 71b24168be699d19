// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) {
                config.load(file);
            }
        } catch (Exception e) {
            // Load errors are logged only while a server is set.
            if (Bukkit.getServer() != null) {
                Bukkit.getLogger().severe("Cannot load " + file + ": " + e.getMessage());
            }
        }
        return config;
    }

    @Override
    public void loadFromString(String contents) {
        values.clear();
        Object root = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        // A top level that is not a map leaves the config empty here, where Bukkit throws
        // InvalidConfigurationException.
        if (root instanceof Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                set(String.valueOf(e.getKey()), e.getValue());
            }
        }
    }

    @Override
    public String saveToString() {
        if (values.isEmpty()) {
            return "";
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(toMap());
    }
}
