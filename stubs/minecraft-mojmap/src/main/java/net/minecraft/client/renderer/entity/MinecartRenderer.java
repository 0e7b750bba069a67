// Stand-in for Minecraft's minecart renderer (older generation) (net.minecraft.client.renderer.entity.MinecartRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.level.block.state.BlockState;

public class MinecartRenderer {
    /** The contents block of the cart, drawn through the block renderer. */
    protected void renderMinecartContents(AbstractMinecart cart, float partialTicks, BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        Minecraft.getInstance().m_91289_().m_110912_(state, poseStack, buffers, packedLight, OverlayTexture.NO_OVERLAY);
    }
}
