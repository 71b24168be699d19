// Part of the stand-in for the Paper server (not Paper): written from the plugin's calls.
package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.block.Banner;

/**
 * Keeps only a Banner as block state, where Bukkit's BlockStateMeta takes any BlockState.
 */
public class BlockStateMeta extends ItemMeta {
    private Banner state;

    public Banner getBlockState() {
        return state == null ? new Banner() : state.copy();
    }

    public void setBlockState(Banner banner) {
        state = banner.copy();
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && state == null;
    }

    @Override
    public BlockStateMeta clone() {
        BlockStateMeta copy = (BlockStateMeta) super.clone();
        copy.state = state == null ? null : state.copy();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(((BlockStateMeta) o).state, state);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), state);
    }
}
