package rubidium.mixin;

import net.minecraft.class_418;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.NullRotationLimiter;
import app.render.ClientMod2;

@Mixin(class_418.class)
public abstract class DeathScreenMixin {
    @Inject(method = "method_25393()V", at = @At("HEAD"))
    private void rubidium$deathScreenTick(CallbackInfo info) {
        ClientMod2.dispatchEvent(new NullRotationLimiter());
    }
}
