// Stand-in for Minecraft's enchanting table block entity (net.minecraft.world.level.block.entity.EnchantmentTableBlockEntity): only what the mods call, plain state, no game logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class EnchantmentTableBlockEntity extends BlockEntity {
    /** Book animation state under its SRG names: time, flip and open progress, and rotation. */
    public int f_59251_;
    public float f_59252_;
    public float f_59253_;
    public float f_59254_;
    public float f_59255_;
    public float f_59256_;
    public float f_59257_;
    public float f_59258_;
    public float f_59259_;
    public float f_59260_;

    public EnchantmentTableBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
