/*
 * The world render's GPU overlays: the sky pass first asks ShaderOverlayModule to draw its shader sky
 * and is skipped when it did; once the world render (with its entity-outline pass) is done,
 * EntityChams and EntityTrail draw over the entity outline framebuffer.
 */
package rubidium.mixin;

import net.minecraft.class_276;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.EntityChams;
import app.render.EntityTrail;
import app.render.ShaderOverlayModule;

@Mixin(class_761.class)
public abstract class WorldRendererOverlayMixin {
    @Inject(method = "method_62215", at = @At("HEAD"), cancellable = true)
    private static void rubidium$shaderSky(CallbackInfo ci) {
        ShaderOverlayModule shader = ShaderOverlayModule.getInstance();
        if (shader != null && shader.isEnabled3() && shader.renderShader()) {
            ci.cancel();
        }
    }

    @Inject(method = "method_22710", at = @At("TAIL"))
    private void rubidium$afterEntityOutline(CallbackInfo ci) {
        class_276 outline = ((WorldRendererAccessor) this).getEntityOutlineFramebuffer();
        EntityChams chams = EntityChams.getInstance();
        if (chams != null && chams.isEnabled3()) {
            chams.renderOverlay(outline);
        }
        EntityTrail trail = EntityTrail.getInstance();
        if (trail != null && trail.isEnabled3()) {
            trail.render(outline);
        }
    }
}
