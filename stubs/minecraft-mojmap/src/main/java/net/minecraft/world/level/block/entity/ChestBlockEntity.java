// Stand-in for Minecraft's chest block entity (net.minecraft.world.level.block.entity.ChestBlockEntity): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.class_2595;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements class_2595 {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    /** How far the lid is open (0..1). */
    public float m_6683_(float partialTicks) {
        return 0.0f;
    }
}
