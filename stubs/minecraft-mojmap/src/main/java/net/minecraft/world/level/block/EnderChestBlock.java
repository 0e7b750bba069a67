// Stand-in for Minecraft's ender chest block (net.minecraft.world.level.block.EnderChestBlock): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlock extends AbstractChestBlock {
    public EnderChestBlock(String id) {
        super(id);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnderChestBlockEntity(pos, state);
    }
}
