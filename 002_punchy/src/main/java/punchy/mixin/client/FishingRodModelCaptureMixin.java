/*
 * Runs once for every item layer that is submitted for rendering, not only for rods. No filtering
 * happens here, so each layer of every item, with its current pose matrix, reaches
 * FishingLineAttachment.capture.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.FishingLineAttachment;

/**
 * Hands each item layer's final pose matrix to {@link FishingLineAttachment} just before the pose
 * is popped, so the fishing line can be attached to the rendered rod tip.
 */
@Mixin(ItemStackRenderState.LayerRenderState.class)
public class FishingRodModelCaptureMixin {

    /**
     * At INVOKE injects before each popPose call in submit, so the matrix read is the layer's
     * fully transformed pose, before the stack returns to the parent transform.
     */
    @Inject(method = "submit", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;popPose()V"))
    private void punchy$captureRodTip(PoseStack pose, SubmitNodeCollector collector, int light, int overlay,
            int outline, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class has no static relation to
        // LayerRenderState, although at runtime this is the target instance.
        FishingLineAttachment.capture((ItemStackRenderState.LayerRenderState) (Object) this,
                pose.last().pose());
    }
}
