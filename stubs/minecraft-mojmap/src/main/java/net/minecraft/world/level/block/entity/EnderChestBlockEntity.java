// Stand-in for Minecraft's ender chest block entity (net.minecraft.world.level.block.entity.EnderChestBlockEntity): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.class_2611;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlockEntity extends BlockEntity implements class_2611 {
    public EnderChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    public float m_6683_(float partialTicks) {
        return 0.0f;
    }
}
