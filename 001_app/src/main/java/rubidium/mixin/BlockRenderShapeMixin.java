package rubidium.mixin;

import net.minecraft.class_2464;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.render.HighlightModule;

@Mixin(class_4970.class_4971.class)
public abstract class BlockRenderShapeMixin {
    @Inject(method = "method_26217()Lnet/minecraft/class_2464;", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$getRenderShape(CallbackInfoReturnable<class_2464> cir) {
        HighlightModule highlight = HighlightModule.getInstance();
        if (highlight != null && highlight.hasPrimaryMatch() &&
                highlight.isInterestingBlock((class_2680) (Object) this)) {
            cir.setReturnValue(class_2464.field_11455);
        }
    }
}
