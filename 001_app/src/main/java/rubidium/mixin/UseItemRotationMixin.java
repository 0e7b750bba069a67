package rubidium.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_2886;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.RotationHandler;

@Mixin(class_2886.class)
public abstract class UseItemRotationMixin {
    @Mutable @Shadow @Final private float field_51930;
    @Mutable @Shadow @Final private float field_51931;

    @Inject(method = "<init>(Lnet/minecraft/class_1268;IFF)V", at = @At("RETURN"), require = 0)
    private void rubidium$modifyUseItemRotation(class_1268 hand, int sequence, float yaw, float pitch, CallbackInfo ci) {
        RotationHandler handler = RotationHandler.INSTANCE;
        if (handler.hasPendingRotation()) {
            this.field_51930 = handler.getCurrentYaw();
            this.field_51931 = handler.getCurrentPitch();
        }
    }
}
