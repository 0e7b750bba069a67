package rubidium.mixin;

import net.minecraft.class_1058;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4603;
import net.minecraft.class_5819;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.HighlightModule;

@Mixin(class_4603.class)
public abstract class InGameOverlayMixin {

    @Inject(
        method = "method_23070(Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;Lnet/minecraft/class_1058;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void rubidium$renderFire(class_4587 matrices, class_4597 vertexConsumers, class_1058 sprite, CallbackInfo ci) {
        if (HighlightModule.isKeywordMatch("Fire")) {
            ci.cancel();
        }
    }

    @Inject(
        method = "method_23068(Lnet/minecraft/class_1058;Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void rubidium$renderBlockOverlay(class_1058 sprite, class_4587 matrices, class_4597 vertexConsumers, CallbackInfo ci) {
        if (HighlightModule.isKeywordMatch("Block Overlay") || HighlightModule.isKeywordMatch("Lava")) {
            ci.cancel();
        }
    }

    @Inject(
        method = "method_70938(Lnet/minecraft/class_1799;Lnet/minecraft/class_5819;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void rubidium$displayItemActivation(class_1799 stack, class_5819 random, CallbackInfo ci) {
        if (stack != null && stack.method_31574(class_1802.field_8288)) {
            if (HighlightModule.isKeywordMatch("Totem Animation")) {
                ci.cancel();
            }
        }
    }
}
