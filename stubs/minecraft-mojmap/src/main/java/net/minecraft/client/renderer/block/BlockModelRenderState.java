// Stand-in for Minecraft's block model render state (net.minecraft.client.renderer.block.BlockModelRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelRenderState {
    private BlockState state = Blocks.AIR.defaultBlockState();

    public void setState(BlockState state) {
        this.state = state;
    }

    public BlockState state() {
        return state;
    }
}
