// Stand-in for Minecraft's empty block access (net.minecraft.world.level.EmptyBlockGetter): only what the mods call, plain state, no game logic.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE;

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return Blocks.AIR.defaultBlockState();
    }
}
