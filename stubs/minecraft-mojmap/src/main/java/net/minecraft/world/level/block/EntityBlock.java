// Stand-in for Minecraft's block with a block entity (net.minecraft.world.level.block.EntityBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface EntityBlock {
    BlockEntity m_142194_(BlockPos pos, BlockState state);
}
