// Stand-in for Minecraft's minecart render state (net.minecraft.client.renderer.entity.state.MinecartRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class MinecartRenderState extends EntityRenderState {
    public BlockState displayBlockState = Blocks.AIR.defaultBlockState();
}
