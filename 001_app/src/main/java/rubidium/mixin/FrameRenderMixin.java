/*
 * Runs the mod's HUD pass once a frame: right after class_310's frame has drawn the game through
 * the game renderer, it calls Rubidium.onRender, which decides by its own checks whether to draw.
 */
package rubidium.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import dev.bravoro.rubidium.Rubidium;

@Mixin(class_310.class)
public abstract class FrameRenderMixin {
    @Inject(
            method = "method_1523(Z)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_757;method_3192(Lnet/minecraft/class_9779;Z)V", shift = At.Shift.AFTER)
    )
    private void rubidium$renderHud(boolean tick, CallbackInfo info) {
        Rubidium.onRender();
    }
}
