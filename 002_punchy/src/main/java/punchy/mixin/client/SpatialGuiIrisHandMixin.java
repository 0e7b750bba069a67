package punchy.mixin.client;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.compat.IrisShaderPackCompat;
import punchy.compat.SpatialGuiCompat;

/**
 * Skips Iris' early hand passes while a shader pack is active and Spatial GUI is
 * handling the screen; the hand is drawn later by {@link SpatialGuiShaderHandMixin}.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.pathways.HandRenderer")
public class SpatialGuiIrisHandMixin {

    private static boolean punchy$useLateHand() {
        return IrisShaderPackCompat.isShaderPackInUse()
                && SpatialGuiCompat.isHandlingScreen(
                        Minecraft.getInstance());
    }

    @Inject(method = "renderSolid", at = @At("HEAD"), cancellable = true, require = 1)
    private void punchy$skipEarlySolidHand(CallbackInfo ci) {
        if (punchy$useLateHand()) ci.cancel();
    }

    @Inject(method = "renderTranslucent", at = @At("HEAD"), cancellable = true, require = 1)
    private void punchy$skipEarlyTranslucentHand(CallbackInfo ci) {
        if (punchy$useLateHand()) ci.cancel();
    }
}
