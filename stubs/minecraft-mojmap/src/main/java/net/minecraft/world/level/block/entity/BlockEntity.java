// Stand-in for Minecraft's block entity (net.minecraft.world.level.block.entity.BlockEntity): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.class_2586;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity implements class_2586 {
    protected final BlockPos worldPosition;
    private final BlockState blockState;
    protected Level level;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.blockState = state;
    }

    public void m_142339_(Level level) {
        this.level = level;
    }

    public BlockPos m_58899_() {
        return worldPosition;
    }
}
