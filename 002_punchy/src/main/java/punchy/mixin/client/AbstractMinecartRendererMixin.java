/*
 * When MinecartInHandContext is active with a non-zero TNT offset, the minecart contents are
 * shifted vertically: a head hook pushes and translates the pose stack, and a return hook pops it.
 * Both hooks read the context on their own, so it must report the same isActive() and
 * getTntOffset() values at head and return, or the push and pop will not pair up. Separately, the
 * model submission inside submit is rerouted so that a render state implementing
 * MinecartLightState can replace the light value the renderer passes in.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.entity.AbstractMinecartRenderer;
import net.minecraft.client.renderer.entity.state.MinecartRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.MinecartInHandContext;
import punchy.client.render.MinecartLightState;

@Mixin(AbstractMinecartRenderer.class)
public class AbstractMinecartRendererMixin {
    
    /**
     * Pushes a fresh pose and then translates it on Y only, so everything submitModelContents
     * draws is raised or lowered by the offset, and the change is undone at return.
     */
    @Inject(method = "submitMinecartContents", at = @At("HEAD"))
    private void punchy$offsetTnt(MinecartRenderState renderState, BlockModelRenderState blockModel, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, CallbackInfo ci) {
        if (!MinecartInHandContext.isActive()) return;
        
        float offset = MinecartInHandContext.getTntOffset();
        // A zero offset skips the push entirely, and the return hook makes the same check so that
        // it skips the pop as well.
        if (offset == 0f) return;
        
        poseStack.pushPose();
        poseStack.translate(0f, offset, 0f);
    }

    @Inject(method = "submitMinecartContents", at = @At("RETURN"))
    private void punchy$offsetTntTail(MinecartRenderState renderState, BlockModelRenderState blockModel, PoseStack poseStack, SubmitNodeCollector submitNodeCollector, int lightCoords, CallbackInfo ci) {
        if (!MinecartInHandContext.isActive()) return;

        float offset = MinecartInHandContext.getTntOffset();
        if (offset == 0f) return;

        // Pops the pose pushed at head, which restores the stack for whatever the renderer draws
        // after the contents.
        poseStack.popPose();
    }

    @Redirect(method = "submit(Lnet/minecraft/client/renderer/entity/state/MinecartRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitModel(Lnet/minecraft/client/model/Model;Ljava/lang/Object;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/resources/Identifier;IIILnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V"))
    private void punchy$redirectSubmitModel(SubmitNodeCollector collector, Model model, Object state, PoseStack pose, Identifier texture, int lightCoords, int overlayCoords, int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumblingOverlay) {
        int finalLight = lightCoords;
        // The state is passed to submitModel as a plain Object, so only states that also implement
        // MinecartLightState can carry an override.
        if (state instanceof MinecartLightState ms) {
            int override = ms.punchy$getLight();
            // Negative values mean no override. For example, -1 keeps lightCoords, while 0 or
            // above replaces it before the call is forwarded with all other arguments unchanged.
            if (override >= 0) finalLight = override;
        }
        collector.submitModel(model, state, pose, texture, finalLight, overlayCoords, outlineColor, crumblingOverlay);
    }
}
