// Stand-in for Minecraft's minecart renderer (newer generation) (net.minecraft.client.renderer.entity.AbstractMinecartRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public abstract class AbstractMinecartRenderer {
    private final EntityModel<MinecartRenderState> model;
    private final Identifier texture;

    protected AbstractMinecartRenderer(EntityModel<MinecartRenderState> model, Identifier texture) {
        this.model = model;
        this.texture = texture;
    }

    /** Submits the cart's contents block, then the cart model. */
    public void submit(MinecartRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Unlike Minecraft, no rail-following offset or rotation is applied before the contents
        // block and cart are submitted.
        poseStack.pushPose();
        if (!state.displayBlockState.isAir()) {
            BlockModelRenderState block = new BlockModelRenderState();
            block.setState(state.displayBlockState);
            submitMinecartContents(state, block, poseStack, collector, state.lightCoords);
        }
        collector.submitModel(model, state, poseStack, texture, state.lightCoords, OverlayTexture.NO_OVERLAY, -1, null);
        poseStack.popPose();
    }

    /**
     * Submits nothing in this stub, whereas Minecraft's renderer submits the given contents block
     * here.
     */
    protected void submitMinecartContents(MinecartRenderState state, BlockModelRenderState block, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords) {
    }
}
