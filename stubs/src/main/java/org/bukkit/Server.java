// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
// The in-memory server: plugin loading, players, commands, recipes, crafting, ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World(this, "world");
    private final Map<UUID, Player> online = new LinkedHashMap<>();
    private final Map<UUID, String> names = new HashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final Logger logger = newLogger("");
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private boolean echo;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public Logger newLogger(String prefix) {
        Logger l = Logger.getAnonymousLogger();
        l.setUseParentHandlers(false);
        l.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                String line = "[" + r.getLevel() + "] " + prefix + r.getMessage();
                log.add(line);
                if (echo) {
                    System.out.println(line);
                }
                if (r.getThrown() != null) {
                    r.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return l;
    }

    // Loads the plugin whose plugin.yml the class loader holds, and enables it.
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        YamlConfiguration desc = new YamlConfiguration();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("No plugin.yml");
            }
            desc.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String name = desc.getString("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getString("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        ConfigurationSection cmds = desc.getConfigurationSection("commands");
        if (cmds != null) {
            for (String cmd : cmds.getKeys(false)) {
                List<String> aliases = desc.getStringList("commands." + cmd + ".aliases");
                Command c = new Command(cmd, desc.getString("commands." + cmd + ".usage", "/<command>"), plugin);
                commands.put(cmd.toLowerCase(Locale.ROOT), c);
                for (String alias : aliases) {
                    commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), c);
                }
            }
        }
        ConfigurationSection perms = desc.getConfigurationSection("permissions");
        if (perms != null) {
            for (String perm : perms.getKeys(false)) {
                permissionDefaults.put(perm, desc.getString("permissions." + perm + ".default", "op"));
            }
        }
        plugin.init(this, name, new File(folder, "plugins/" + name), loader, newLogger("[" + name + "] "));
        plugins.add(plugin);
        logger.info("Enabling " + name);
        plugin.onEnable();
        return plugin;
    }

    public JavaPlugin loadPlugin(File jar) throws Exception {
        return loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
    }

    public void shutdown() {
        for (JavaPlugin p : plugins) {
            logger.info("Disabling " + p.getName());
            p.onDisable();
        }
        plugins.clear();
        scheduler.cancelTasks();
        Bukkit.setServer(null);
    }

    public Command getPluginCommand(String name) {
        Command c = commands.get(name.toLowerCase(Locale.ROOT));
        // An alias gives null here, because only a primary name passes this check, while Bukkit's
        // command map also resolves aliases to the plugin command.
        return c != null && c.getName().equalsIgnoreCase(name) ? c : null;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.trim().replaceFirst("^/", "").split("\\s+");
        Command c = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = java.util.Arrays.copyOfRange(parts, 1, parts.length);
        if (c.getExecutor() == null || !c.getExecutor().onCommand(sender, c, parts[0], args)) {
            sender.sendMessage(c.getUsage().replace("<command>", parts[0]));
        }
        return true;
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String text = line.replaceFirst("^/", "");
        int space = text.indexOf(' ');
        if (space < 0) {
            return List.of();
        }
        String label = text.substring(0, space);
        String[] args = text.substring(space + 1).split(" ", -1);
        Command c = commands.get(label.toLowerCase(Locale.ROOT));
        if (c == null) {
            return List.of();
        }
        List<String> result = c.getTabCompleter() == null ? null : c.getTabCompleter().onTabComplete(sender, c, label, args);
        if (result == null) {
            result = new ArrayList<>();
            for (Player p : online.values()) {
                if (p.getName().toLowerCase(Locale.ROOT).startsWith(args[args.length - 1].toLowerCase(Locale.ROOT))) {
                    result.add(p.getName());
                }
            }
        }
        return result;
    }

    public boolean hasDefaultPermission(String perm, boolean op) {
        String def = permissionDefaults.getOrDefault(perm, "op");
        return def.equals("true") || (op && !def.equals("false")) || (!op && def.equals("not op"));
    }

    // The host: a player joins (offline-mode UUID from the name) at the world spawn.
    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player p = new Player(this, name, id, world.getSpawnLocation());
        online.put(id, p);
        names.put(id, name);
        world.addEntity(p);
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    public void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p.getUniqueId());
        world.removeEntity(p);
    }

    public Player getPlayer(String name) {
        for (Player p : online.values()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        return new OfflinePlayer(id, names.get(id));
    }

    // A player who has joined before, online or not, by name (ignoring case); null if never seen.
    public OfflinePlayer getOfflinePlayerIfCached(String name) {
        for (Map.Entry<UUID, String> e : names.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return getOfflinePlayer(e.getKey());
            }
        }
        return null;
    }

    public Collection<Player> getOnlinePlayers() {
        // Returns a copy that later joins and quits do not change, while Bukkit returns a
        // read-only view of the live player list.
        return new ArrayList<>(online.values());
    }

    public int broadcastMessage(String message) {
        logger.info(ChatColor.stripColor(message));
        for (Player p : online.values()) {
            p.sendMessage(message);
        }
        return online.size();
    }

    public boolean addRecipe(Recipe recipe) {
        for (Recipe r : recipes) {
            if (r instanceof ShapedRecipe s && recipe instanceof ShapedRecipe n && s.getKey().equals(n.getKey())) {
                return false;
            }
        }
        return recipes.add(recipe);
    }

    public Iterator<Recipe> recipeIterator() {
        return recipes.iterator();
    }

    public List<Recipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    // Matches the crafting grid against the shaped recipes and fires PrepareItemCraftEvent.
    public void prepareCraft(CraftingInventory inv) {
        ItemStack result = null;
        for (Recipe r : recipes) {
            if (r instanceof ShapedRecipe s && s.matches(inv.getMatrix())) {
                result = s.getResult();
                break;
            }
        }
        inv.setResult(result);
        pluginManager.callEvent(new PrepareItemCraftEvent(inv));
    }

    public Inventory createInventory(Object holder, int size, String title) {
        // The holder is dropped and the size is not checked, while Bukkit keeps the holder and
        // rejects a chest size that is not a multiple of 9 from 9 to 54.
        return new Inventory(InventoryType.CHEST, size, title);
    }

    // The host: a hopper moves one item of the first stack in the source to the destination.
    public InventoryMoveItemEvent hopperMove(Inventory source, Inventory destination) {
        for (int i = 0; i < source.getSize(); i++) {
            ItemStack stack = source.getItem(i);
            if (stack == null) {
                continue;
            }
            ItemStack one = stack.clone();
            one.setAmount(1);
            InventoryMoveItemEvent e = pluginManager.callEvent(new InventoryMoveItemEvent(source, one));
            if (!e.isCancelled()) {
                stack.setAmount(stack.getAmount() - 1);
                source.setItem(i, stack.getAmount() > 0 ? stack : null);
                destination.addItem(e.getItem());
            }
            return e;
        }
        return null;
    }

    public void tick() {
        scheduler.tick();
        world.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }

    public List<String> getLog() {
        return log;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public boolean isEcho() {
        return echo;
    }

    public void setEcho(boolean echo) {
        this.echo = echo;
    }

    public void logError(String message, Throwable t) {
        logger.log(Level.SEVERE, message, t);
    }
}
