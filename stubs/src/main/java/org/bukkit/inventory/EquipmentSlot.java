// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
