// Stand-in for Minecraft's boat renderer (newer generation) (net.minecraft.client.renderer.entity.AbstractBoatRenderer): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.BoatRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;

public abstract class AbstractBoatRenderer {
    private final Identifier texture;

    protected AbstractBoatRenderer(Identifier texture) {
        this.texture = texture;
    }

    protected abstract EntityModel<BoatRenderState> model();

    /**
     * Copies only position and heading, so lightCoords stays full bright; Minecraft's renderer
     * also fills light and the animation values.
     */
    public void extractRenderState(AbstractBoat boat, BoatRenderState state, float partialTick) {
        state.x = boat.getX();
        state.y = boat.getY();
        state.z = boat.getZ();
        state.yRot = boat.getYRot();
    }

    /** Submits the boat model, turned to the boat's heading. */
    public void submit(BoatRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        // Only the heading turn is applied here; Minecraft's boat renderer also lifts, scales and
        // wobbles the model before submitting it.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0f - state.yRot));
        collector.submitModel(model(), state, poseStack, texture, state.lightCoords, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
    }
}
