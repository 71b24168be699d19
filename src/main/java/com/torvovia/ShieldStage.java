/*
 * Lists shield stages 0 to 3; fromLevel maps any other level, such as 7 or -1, to STAGE_0.
 */
package com.torvovia;

public enum ShieldStage {
    STAGE_0(0), STAGE_1(1), STAGE_2(2), STAGE_3(3);
    private final int level;
    ShieldStage(int level) { this.level = level; }
    public int getLevel() { return level; }
    public static ShieldStage fromLevel(int lvl) {
        for (ShieldStage s : values()) if (s.level == lvl) return s;
        return STAGE_0;
    }
}
