package rubidium.mixin;

import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.render.NightVisionModule;

@Mixin(class_765.class)
public class LightTextureMixin {
   @Inject(
      method = "method_62226(FI)F",
      at = @At("RETURN"),
      cancellable = true,
      require = 0
   )
   private static void rubidium$fullbrightGamma(float value, int level, CallbackInfoReturnable<Float> cir) {
      if (NightVisionModule.isGammaActive()) {
         cir.setReturnValue(1.0F);
      }
   }
}
