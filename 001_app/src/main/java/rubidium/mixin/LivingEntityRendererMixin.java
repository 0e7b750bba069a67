/*
 * Runs after vanilla has filled a living entity's render state and rewrites the body yaw, relative
 * head yaw and pitch for the local player only. The angles come from RotationHandler, interpolated
 * by the frame's partial tick. A pending rotation blends from the previous to the target rotation
 * and also moves the body. Otherwise an active rotation blends from the player's own rotation and
 * leaves the vanilla body yaw in place. Injecting at TAIL is what lets these writes replace the
 * values vanilla just computed.
 */
package rubidium.mixin;

import net.minecraft.class_10042;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_465;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.RotationHandler;

@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin<S extends class_10042, M extends class_583<? super S>> {

    @Inject(
        method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V",
        at = @At("TAIL"),
        require = 0
    )
    private void updateRenderStateHook(class_1309 entity, S renderState, float partialTick, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Only the local player is touched, and never while a class_465 screen is open, so that
        // screen keeps the vanilla pose.
        if (mc.field_1724 != null && entity == mc.field_1724 && !(mc.field_1755 instanceof class_465)) {
            RotationHandler rotationHandler = RotationHandler.INSTANCE;
            if (rotationHandler.getPendingRotation() != null) {
                float yaw1 = rotationHandler.getPreviousRotation().getYaw();
                float yaw2 = rotationHandler.getTargetRotation().getYaw();
                float finalYaw = class_3532.method_17821(partialTick, yaw1, yaw2);

                float pitch1 = rotationHandler.getPreviousRotation().getPitch();
                float pitch2 = rotationHandler.getTargetRotation().getPitch();
                // Pitch is kept inside the -90 to 90 range so the head cannot be drawn past
                // straight up or down.
                float finalPitch = class_3532.method_15363(class_3532.method_16439(partialTick, pitch1, pitch2), -90.0F, 90.0F);

                float prevRS = rotationHandler.getPrevBodyYaw();
                float bodyYawSource = rotationHandler.getBodyYaw();
                float bodyYaw = class_3532.method_17821(partialTick, prevRS, bodyYawSource);
                // Body yaw is kept within 52 degrees of head yaw. For example, with head yaw 100
                // and body yaw 20, the wrapped difference is 80, so the body is pulled to 100 - 52
                // = 48.
                float maxBodyDiff = 52.0F;
                float yawDiff = class_3532.method_15393(finalYaw - bodyYaw);
                if (Math.abs(yawDiff) > maxBodyDiff) {
                    bodyYaw = finalYaw - class_3532.method_17822(yawDiff) * maxBodyDiff;
                }

                renderState.field_53446 = bodyYaw;
                // The head yaw is stored relative to the body and limited to ±52, which after the
                // adjustment above always holds for this branch.
                renderState.field_53447 = class_3532.method_15363(class_3532.method_15393(finalYaw - bodyYaw), -maxBodyDiff, maxBodyDiff);
                renderState.field_53448 = finalPitch;
            } else if (rotationHandler.getRotation() != null) {
                float yaw1 = rotationHandler.getPlayerRotation().getYaw();
                float yaw2 = rotationHandler.getRotationOrDefault().getYaw();
                float finalYaw = class_3532.method_17821(partialTick, yaw1, yaw2);
                float pitch1 = rotationHandler.getPlayerRotation().getPitch();
                float pitch2 = rotationHandler.getRotationOrDefault().getPitch();
                float finalPitch = class_3532.method_16439(partialTick, pitch1, pitch2);

                float maxBodyDiff = 52.0F;
                // Measured against the vanilla body yaw, so the head may hit the ±52 limit here
                // where the first branch would have turned the body instead.
                renderState.field_53447 = class_3532.method_15363(class_3532.method_15393(finalYaw - renderState.field_53446), -maxBodyDiff, maxBodyDiff);
                renderState.field_53448 = class_3532.method_15363(finalPitch, -90.0F, 90.0F);
            }
        }
    }
}
