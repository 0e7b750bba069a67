/*
 * The window title of WindowTitle: where the game sets its window title (class_310.method_24288, on
 * each screen change), WindowTitle.refreshTitle sets the mod's title instead.
 */
package rubidium.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.WindowTitle;

@Mixin(class_310.class)
public abstract class WindowTitleMixin {
    @Inject(method = "method_24288()V", at = @At("HEAD"), cancellable = true)
    private void rubidium$applyTitle(CallbackInfo info) {
        WindowTitle.refreshTitle();
        info.cancel();
    }
}
