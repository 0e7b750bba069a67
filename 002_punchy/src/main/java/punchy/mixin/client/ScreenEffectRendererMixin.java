/*
 * Redirects method_23067's call to method_23070 so that call runs only while the mod is off or
 * enhanced fire arm effects are disabled; otherwise it is skipped. The invoker keeps the original
 * call reachable.
 */
package punchy.mixin.client;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import punchy.config.PunchyConfig;

@Mixin(class_4603.class)
public class ScreenEffectRendererMixin {
    @Invoker("method_23070")
    private static void punchy$renderFire(class_4587 poseStack, class_4597 bufferSource) {
        // Mixin replaces this body with a call to method_23070, so it only runs if the invoker was
        // not applied.
        throw new AssertionError();
    }

    @Redirect(method = "method_23067(Lnet/minecraft/class_310;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4603;method_23070(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;)V"))
    private static void punchy$skipFireOverlay(class_4587 poseStack, class_4597 bufferSource) {
        // When the mod is off, the config flag is never read and the original call always happens.
        if (!PunchyConfig.isModEnabled() || PunchyConfig.disableEnhancedFireArmEffects()) {
            punchy$renderFire(poseStack, bufferSource);
        }
    }
}
