// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

public class AttributeModifier {
    public enum Operation {
        ADD_NUMBER
    }

    private final NamespacedKey key;
    private final double amount;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this.key = key;
        this.amount = amount;
    }

    public NamespacedKey getKey() {
        return key;
    }

    public double getAmount() {
        return amount;
    }
}
