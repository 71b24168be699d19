// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.attribute;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<NamespacedKey, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    /**
     * Each modifier's amount is simply added, with no clamping to the attribute's range, unlike
     * the server, which also clamps.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            value += m.getAmount();
        }
        return value;
    }

    public AttributeModifier getModifier(NamespacedKey key) {
        return modifiers.get(key);
    }

    public void addModifier(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getKey())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.getKey(), modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier.getKey());
    }
}
