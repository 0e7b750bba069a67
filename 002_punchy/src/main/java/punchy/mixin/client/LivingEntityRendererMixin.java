/*
 * Hooks into the renderer's method_4054 right after the model's method_2819 call, so
 * PunchyThirdPersonAnimator.apply can change that same model's pose. A chain of early returns
 * limits this to player render states and renderers, and to the local player's entity id.
 */
package punchy.mixin.client;

import net.minecraft.class_10042;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.PunchyThirdPersonAnimator;

/**
 * Applies punchy pose animations to the local player's model in third person.
 */
@Mixin(class_922.class)
public abstract class LivingEntityRendererMixin {

    /**
     * Shift AFTER runs the hook once method_2819 has returned, so the animator works on the pose
     * that call just set.
     */
    @Inject(
        method = "method_4054(Lnet/minecraft/class_10042;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_583;method_2819(Lnet/minecraft/class_10017;)V", shift = At.Shift.AFTER)
    )
    private void punchy$applyThirdPersonAnimation(class_10042 renderState, class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
        // Both casts below go through Object, so these instanceof checks are what keep them from
        // throwing ClassCastException.
        if (!((Object) renderState instanceof class_10055)) return;
        if (!((Object) this instanceof class_1007)) return;

        class_310 mc = class_310.method_1551();
        class_742 localPlayer = mc != null ? mc.field_1724 : null;
        if (localPlayer == null) return;
        // Also stops when the options object is null or its method_31044().method_31034() check is
        // true.
        if (mc.field_1690 == null || mc.field_1690.method_31044().method_31034()) return;

        class_10055 playerState = (class_10055) (Object) renderState;
        // Matching by entity id leaves every other entity drawn by this renderer in its normal
        // pose.
        if (playerState.field_53528 != localPlayer.method_5628()) return;

        class_1007 renderer = (class_1007) (Object) this;
        class_591 model = (class_591) (Object) renderer.method_4038();
        if (model == null) return;

        // The fraction from method_60637(true) goes to the animator along with the player and
        // model.
        float partialTicks = mc.method_61966().method_60637(true);
        PunchyThirdPersonAnimator.apply(localPlayer, model, partialTicks);
    }
}
