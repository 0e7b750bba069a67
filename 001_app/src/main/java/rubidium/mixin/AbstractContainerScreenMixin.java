/*
 * Hooks the end of the container screen's render method so that, once the screen has drawn, a
 * SlotRenderContext is sent through ClientMod2. The event carries the draw context, the shadowed
 * nullable slot field and the two shadowed int fields of the screen.
 */
package rubidium.mixin;

import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.ClientMod2;
import app.render.SlotRenderContext;

@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin {

    @Shadow @Final protected int field_2792;
    @Shadow @Final protected int field_2779;
    @Shadow @Nullable protected class_1735 field_2787;

    /**
     * require = 0 lets the mixin apply without an error when this render signature is not found,
     * in which case the hook simply never runs.
     */
    @Inject(
        method = "method_25394(Lnet/minecraft/class_332;IIF)V",
        at = @At("RETURN"),
        require = 0
    )
    private void rubidium$handledScreenRender(class_332 context, int mouseX, int mouseY, float deltaTicks, CallbackInfo ci) {
        ClientMod2.dispatchEvent(new SlotRenderContext(context, this.field_2787, this.field_2792, this.field_2779));
    }
}
