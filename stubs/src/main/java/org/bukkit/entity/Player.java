// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
// The host's player actions below each fire the event that a server fires for them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends HumanEntity implements CommandSender {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private final Map<Material, Integer> cooldowns = new EnumMap<>(Material.class);
    private boolean op;
    private boolean blocking;
    private InventoryView openView;
    private ItemStack cursor;

    public Player(Server server, String name, UUID uuid, Location location) {
        super(location, uuid);
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        if (server.isEcho()) {
            System.out.println("[" + name + "] " + ChatColor.stripColor(message));
        }
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasDefaultPermission(permission, op);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return server.getPlayer(getUniqueId()) == this;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void clearActiveItem() {
        blocking = false;
    }

    public void setCooldown(Material material, int ticks) {
        cooldowns.put(material, ticks);
    }

    public int getCooldown(Material material) {
        return cooldowns.getOrDefault(material, 0);
    }

    /**
     * Empty body, so no sound is played, where a server sends the sound to this player's client.
     */
    public void playSound(Location loc, Sound sound, float volume, float pitch) {
    }

    public InventoryView openInventory(Inventory inv) {
        // Fires no InventoryOpenEvent and does not close an already open view, both of which a
        // server does here.
        openView = new InventoryView(this, inv, inv.getTitle());
        if (server.isEcho()) {
            System.out.println("[" + name + "] opened inventory: " + ChatColor.stripColor(inv.getTitle()));
            for (ItemStack item : inv.getContents()) {
                if (item != null && item.hasItemMeta()) {
                    System.out.println("  " + ChatColor.stripColor(item.getItemMeta().getDisplayName()));
                    for (String line : item.getItemMeta().getLore() == null ? List.<String>of() : item.getItemMeta().getLore()) {
                        System.out.println("    " + ChatColor.stripColor(line));
                    }
                } else if (item != null) {
                    System.out.println("  " + item.getType());
                }
            }
        }
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public void closeInventory() {
        // Fires no InventoryCloseEvent and keeps the cursor item, which a server would give back.
        openView = null;
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    private <T extends Event> T call(T event) {
        return server.getPluginManager().callEvent(event);
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.replaceAll((material, ticks) -> Math.max(0, ticks - 1));
    }

    public boolean startBlocking() {
        blocking = (inventory.getItemInOffHand().getType() == Material.SHIELD
                || inventory.getItemInMainHand().getType() == Material.SHIELD) && getCooldown(Material.SHIELD) == 0;
        return blocking;
    }

    public EntityDamageEvent attack(Entity target, double damage) {
        return target.hurt(DamageCause.ENTITY_ATTACK, damage, this);
    }

    public PlayerSwapHandItemsEvent swapHands() {
        ItemStack main = inventory.getItemInMainHand();
        ItemStack off = inventory.getItemInOffHand();
        PlayerSwapHandItemsEvent e = call(new PlayerSwapHandItemsEvent(this));
        if (!e.isCancelled()) {
            // Swaps the items read before the event, so items a listener sets on the event are
            // ignored, unlike on a server.
            inventory.setItemInMainHand(off);
            inventory.setItemInOffHand(main);
        }
        return e;
    }

    public PlayerInteractEvent rightClick() {
        return rightClickBlock(null);
    }

    public PlayerInteractEvent rightClickBlock(Block block) {
        ItemStack hand = inventory.getItemInMainHand();
        return call(new PlayerInteractEvent(this, block == null ? Action.RIGHT_CLICK_AIR : Action.RIGHT_CLICK_BLOCK,
                hand.getType() == Material.AIR ? null : hand, block));
    }

    // An empty main hand leaves the click to the off hand, as on a server.
    public PlayerInteractEntityEvent rightClickEntity(Entity entity) {
        EquipmentSlot slot = inventory.getItemInMainHand().getType() == Material.AIR ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND;
        PlayerInteractEntityEvent e = call(new PlayerInteractEntityEvent(this, entity, slot));
        ItemStack hand = inventory.getItem(slot);
        if (!e.isCancelled() && entity instanceof ItemFrame frame && frame.getItem() == null && hand.getType() != Material.AIR) {
            ItemStack one = hand.clone();
            one.setAmount(1);
            frame.setItem(one);
            hand.setAmount(hand.getAmount() - 1);
        }
        return e;
    }

    public BlockBreakEvent breakBlock(Block block) {
        BlockBreakEvent e = call(new BlockBreakEvent(block, this));
        if (!e.isCancelled()) {
            // Sets air with no drops or tool check, where a server in survival mode drops the
            // block's items.
            block.setType(Material.AIR);
        }
        return e;
    }

    public Item drop() {
        ItemStack hand = inventory.getItemInMainHand();
        if (hand.getType() == Material.AIR) {
            return null;
        }
        inventory.setItemInMainHand(null);
        Item item = getWorld().dropItem(getEyeLocation(), hand);
        if (call(new PlayerDropItemEvent(this, item)).isCancelled()) {
            item.remove();
            inventory.setItemInMainHand(hand);
            return null;
        }
        return item;
    }

    public boolean pickUp(Item item) {
        if (call(new EntityPickupItemEvent(this, item)).isCancelled()) {
            return false;
        }
        // Leftovers that do not fit are lost and the item entity is removed anyway, where on a
        // server they stay on the ground.
        inventory.addItem(item.getItemStack());
        item.remove();
        return true;
    }

    @Override
    protected void die() {
        blocking = false;
        // Drops are gathered before the event, so nothing a listener does to it changes them,
        // where a server drops the event's list.
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null) {
                drops.add(item);
            }
        }
        call(new PlayerDeathEvent(this));
        inventory.clear();
        for (ItemStack drop : drops) {
            getWorld().dropItemNaturally(getLocation(), drop);
        }
    }

    public void respawn() {
        revive();
        // Teleports before the event and ignores any respawn location a listener sets, which a
        // server would use instead.
        teleport(getWorld().getSpawnLocation());
        call(new PlayerRespawnEvent(this));
    }

    public void quit() {
        server.quit(this);
    }

    // A click in the open view: raw slots below the top inventory's size are in it, the rest in this inventory.
    public InventoryClickEvent click(int rawSlot, ClickType click, int hotbarButton) {
        Inventory top = openView.getTopInventory();
        Inventory clicked = rawSlot < top.getSize() ? top : inventory;
        int slot = rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
        ItemStack current = clicked.getItem(slot);
        InventoryAction action = switch (click) {
            // Items of the same type on cursor and slot are swapped, where a server stacks them.
            case LEFT -> cursor == null ? (current == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL)
                    : (current == null ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR);
            case SHIFT_LEFT -> current == null ? InventoryAction.NOTHING : InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case NUMBER_KEY, SWAP_OFFHAND -> InventoryAction.HOTBAR_SWAP;
        };
        InventoryClickEvent e = call(new InventoryClickEvent(openView, clicked, slot, click, action));
        if (e.isCancelled()) {
            return e;
        }
        switch (action) {
            case PICKUP_ALL, PLACE_ALL, SWAP_WITH_CURSOR -> {
                clicked.setItem(slot, cursor);
                cursor = current;
            }
            case MOVE_TO_OTHER_INVENTORY -> {
                Inventory other = clicked == top ? inventory : top;
                clicked.setItem(slot, other.addItem(current).get(0));
            }
            case HOTBAR_SWAP -> {
                int target = click == ClickType.SWAP_OFFHAND ? PlayerInventory.OFF_HAND : hotbarButton;
                clicked.setItem(slot, inventory.getItem(target));
                inventory.setItem(target, current);
            }
            default -> {
            }
        }
        return e;
    }

    // Puts the nine items in a crafting table's grid (row by row) and lets the server match a recipe.
    public CraftingInventory craft(ItemStack... grid) {
        CraftingInventory inv = new CraftingInventory();
        inv.setMatrix(grid);
        openInventory(inv);
        server.prepareCraft(inv);
        return inv;
    }

    // Takes the result of the open crafting grid; returns what was taken, or null.
    public ItemStack takeResult() {
        CraftingInventory inv = (CraftingInventory) openView.getTopInventory();
        ItemStack result = inv.getResult();
        if (result == null || call(new CraftItemEvent(inv, this)).isCancelled() || inv.getResult() == null) {
            return null;
        }
        inventory.addItem(result.clone());
        ItemStack[] matrix = inv.getMatrix();
        for (int i = 0; i < matrix.length; i++) {
            if (matrix[i] != null) {
                // Takes one from each filled slot and gives nothing back, where a server returns
                // leftovers such as the empty bucket from a milk bucket.
                matrix[i].setAmount(matrix[i].getAmount() - 1);
                if (matrix[i].getAmount() <= 0) {
                    matrix[i] = null;
                }
            }
        }
        inv.setMatrix(matrix);
        server.prepareCraft(inv);
        return result;
    }
}
