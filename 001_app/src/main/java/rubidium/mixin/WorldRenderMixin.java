/*
 * The end of the world render: posts RenderContext with a pose stack turned like the camera and the
 * frame's partial tick, so the 3D modules queue their lines, boxes and quads, then draws what they
 * queued through LineRenderer, relative to the camera position.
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

import app.render.ClientMod2;
import app.render.LineRenderer;
import app.render.RenderContext;

@Mixin(class_757.class)
public abstract class WorldRenderMixin {
    @Shadow @Final private class_4184 field_18765;

    @Inject(method = "method_3188(Lnet/minecraft/class_9779;)V", at = @At("TAIL"))
    private void rubidium$afterWorld(class_9779 tickCounter, CallbackInfo ci) {
        class_4587 matrices = new class_4587();
        matrices.method_22907(this.field_18765.method_23767().conjugate(new Quaternionf()));
        LineRenderer.setCameraOffset(this.field_18765.method_71156());
        LineRenderer.onWorldRender(ClientMod2.dispatchEvent(new RenderContext(matrices, tickCounter.method_60637(true))));
    }
}
