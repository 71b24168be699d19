// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, ClickType click, InventoryAction action) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
        this.action = action;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        return action;
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public ItemStack getCurrentItem() {
        return clicked.getItem(slot);
    }

    public ItemStack getCursor() {
        // Casts the viewer to Player, so another HumanEntity throws; Bukkit takes the cursor from
        // the view with no cast.
        return ((Player) view.getPlayer()).getItemOnCursor();
    }
}
