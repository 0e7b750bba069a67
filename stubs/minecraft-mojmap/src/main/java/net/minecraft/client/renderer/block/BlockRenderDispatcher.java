// Stand-in for Minecraft's block renderer (net.minecraft.client.renderer.block.BlockRenderDispatcher): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
    }
}
