/*
 * The menu swap of WindowTitle: once the game's own title screen (class_442) has been set up, the
 * mod's TitleScreen takes its place (WindowTitle.updateScreen decides by ResourceReloadMod's flag).
 */
package rubidium.mixin;

import net.minecraft.class_442;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.WindowTitle;

@Mixin(class_442.class)
public abstract class TitleScreenMixin {
    @Inject(method = "method_25426()V", at = @At("TAIL"))
    private void rubidium$swapTitleScreen(CallbackInfo info) {
        WindowTitle.updateScreen();
    }
}
