/*
 * The end of the world render also draws the floating lyrics, in a pose stack turned like the
 * camera.
 */
package rubidium.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.LyricsHudRenderer;

@Mixin(class_757.class)
public abstract class LyricsRenderMixin {
    @Shadow @Final private class_4184 field_18765;

    @Inject(method = "method_3188(Lnet/minecraft/class_9779;)V", at = @At("TAIL"))
    private void rubidium$drawLyrics(class_9779 tickCounter, CallbackInfo ci) {
        class_4587 matrices = new class_4587();
        matrices.method_22907(this.field_18765.method_23767().conjugate(new Quaternionf()));
        LyricsHudRenderer.renderOverlay(matrices, tickCounter.method_60637(true));
    }
}
