package rubidium.mixin;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4384;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.RenderSystem2;
import app.render.VignetteOverlay;
import app.render.VanillaTextures;

@Mixin(class_4384.class)
public class MainMenuBackgroundMixin {

    private static final String BACKGROUND_PATH = "assets/rubidium/textures/gui/mainmenu/background.png";

    @Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$replaceLoadingPanorama(class_332 graphics, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1687 != null) return;
        if (mc.method_22683() == null) return;

        float scaledWidth  = RenderSystem2.scaledWindowWidth();
        float scaledHeight = RenderSystem2.scaledWindowHeight();
        if (scaledWidth <= 0 || scaledHeight <= 0) return;

        VanillaTextures.registerVanillaTexture(BACKGROUND_PATH);

        RenderSystem2.beginGuiFrame(graphics);
        try {
            VignetteOverlay.applyAspectCrop(scaledWidth, scaledHeight);
        } finally {
            RenderSystem2.flushAll();
        }
        ci.cancel();
    }
}
