// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.block;

import org.bukkit.Material;

public class BlockState {
    protected final Block block;
    private final Material type;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
    }

    // Puts the snapshot back into the world.
    public boolean update(boolean force, boolean applyPhysics) {
        // Ignores force; Bukkit returns false for a changed type unless forced.
        block.setType(type);
        return true;
    }
}
