/*
 * Overrides the yaw and pitch of a class_8765 widget from the shared AnimationState fields at the
 * start of every method_25394 call, but only while forceRotation is set.
 */
package rubidium.mixin;

import net.minecraft.class_332;
import net.minecraft.class_8765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.AnimationState;

@Mixin(class_8765.class)
public class ForcedRotationMixin {
    // While a rotation is forced, overwrite the widget's yaw and pitch before it renders
    @Inject(method = "method_25394", at = @At("HEAD"), require = 0)
    private void rubidium$applyForced(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (AnimationState.forceRotation) {
            // The cast succeeds only if class_8765 implements RotationAccessor at runtime;
            // otherwise it throws ClassCastException.
            RotationAccessor rotation = (RotationAccessor) this;
            rotation.rubidium$setYaw(AnimationState.forcedYaw);
            rotation.rubidium$setPitch(AnimationState.forcedPitch);
        }
    }
}
