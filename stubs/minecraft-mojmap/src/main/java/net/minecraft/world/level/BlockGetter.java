// Stand-in for Minecraft's block access (net.minecraft.world.level.BlockGetter): only what the mods call, plain state, no game logic.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    default BlockState m_8055_(BlockPos pos) {
        return getBlockState(pos);
    }
}
