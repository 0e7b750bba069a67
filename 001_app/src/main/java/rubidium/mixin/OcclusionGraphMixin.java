/*
 * Lets listeners veto class_852.method_3682: each call dispatches a fresh TextLayer2 event, and if
 * any listener cancels it the method returns before its own body runs. The position argument is
 * never inspected, so the decision applies equally to every position passed in.
 */
package rubidium.mixin;

import net.minecraft.class_2338;
import net.minecraft.class_852;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.TextLayer2;
import app.render.ClientMod2;

@Mixin(class_852.class)
public abstract class OcclusionGraphMixin {
    @Inject(method = "method_3682(Lnet/minecraft/class_2338;)V",
            at = @At("HEAD"), cancellable = true)
    private void rubidium$skipOpaqueOcclusion(class_2338 pos, CallbackInfo callbackInfo) {
        if (ClientMod2.dispatchEvent(new TextLayer2()).isCancelled()) {
            callbackInfo.cancel();
        }
    }
}
