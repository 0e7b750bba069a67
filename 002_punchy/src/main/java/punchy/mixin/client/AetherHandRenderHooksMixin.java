/*
 * Hooks two hand-overlay render methods of a class in another mod. The class is named as a string
 * and marked @Pseudo, so the mixin still loads when that class is absent, and require = 0 lets
 * each injection be skipped if its method cannot be found. At the start of each method it asks
 * AetherHands.punchyDraws about the renderer, player and hand. If that returns true, it cancels
 * the call so the original body does not run.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.InteractionHand;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.compat.AetherHands;

@Pseudo
@Mixin(targets = "com.aetherteam.aether.client.event.hooks.HandRenderHooks", remap = false)
public abstract class AetherHandRenderHooksMixin {
    /**
     * The parameter list must mirror the target method's signature for the injection to match,
     * even though only renderer, player and hand are read.
     */
    @Inject(method = "renderGloveHandOverlay", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$glovesOnPunchyArm(
            ItemInHandRenderer renderer,
            AbstractClientPlayer player,
            InteractionHand hand,
            float pitch,
            float swingProgress,
            float equipProgress,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            CallbackInfo ci
    ) {
        if (AetherHands.punchyDraws(renderer, player, hand)) ci.cancel();
    }

    /**
     * Applies the same punchyDraws check to the shield overlay, so both overlays are skipped or
     * kept by one shared rule.
     */
    @Inject(method = "renderShieldOfRepulsionHandOverlay", at = @At("HEAD"), cancellable = true, require = 0)
    private static void punchy$shieldOnPunchyArm(
            ItemInHandRenderer renderer,
            AbstractClientPlayer player,
            InteractionHand hand,
            float pitch,
            float swingProgress,
            float equipProgress,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int light,
            CallbackInfo ci
    ) {
        if (AetherHands.punchyDraws(renderer, player, hand)) ci.cancel();
    }
}
