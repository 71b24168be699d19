/*
 * Lists the ten shield types, each with a display name used in item names and a core display name.
 * A constant's name() is what item tags and shields.yml keys store. Adding a constant needs new
 * cases in ShieldItemFactory's switch expressions.
 */
package com.torvovia;

public enum ShieldType {
    INFERNO("Inferno", "Inferno Core"),
    STORM("Storm", "Storm Core"),
    FROST("Frost", "Frost Core"),
    VOID("Void", "Void Core"),
    OCEAN("Ocean", "Ocean Core"),
    DRAGON("Dragon", "Dragon Core"),
    NATURE("Nature", "Nature Core"),
    CAVE("Cave", "Cave Core"),
    WARDEN("Warden", "Warden Core"),
    GLADIATOR("Gladiator", "Gladiator Core");

    private final String displayName;
    private final String coreDisplayName;
    ShieldType(String displayName, String coreDisplayName) { this.displayName = displayName; this.coreDisplayName = coreDisplayName; }
    public String getDisplayName() { return displayName; }
    public String getCoreDisplayName() { return coreDisplayName; }
}
