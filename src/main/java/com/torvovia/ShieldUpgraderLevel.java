/*
 * Fixed set of three upgrader levels, each holding its stage number 1 to 3.
 */
package com.torvovia;

public enum ShieldUpgraderLevel {
    LEVEL_1(1),
    LEVEL_2(2),
    LEVEL_3(3);

    private final int level;

    ShieldUpgraderLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Any number without a match, such as 0 or 4, falls back to LEVEL_1.
     */
    public static ShieldUpgraderLevel fromLevel(int lvl) {
        for (ShieldUpgraderLevel u : values()) if (u.level == lvl) return u;
        return LEVEL_1;
    }

}
