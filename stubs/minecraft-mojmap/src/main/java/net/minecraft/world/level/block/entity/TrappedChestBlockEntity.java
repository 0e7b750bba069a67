// Stand-in for Minecraft's trapped chest block entity (net.minecraft.world.level.block.entity.TrappedChestBlockEntity): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.class_2646;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class TrappedChestBlockEntity extends ChestBlockEntity implements class_2646 {
    public TrappedChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
