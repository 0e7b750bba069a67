package rubidium.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_243;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import app.render.Angle;
import app.render.SwayHandler;
import app.render.PositionWrapper;
import app.render.ClientMod2;

@Mixin(class_4184.class)
public abstract class CameraMixin {
    @ModifyExpressionValue(method = "method_19321(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;ZZF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5705(F)F"))
    private float rubidium$freeLookYaw(float original) {
        Angle angleVec = SwayHandler.getRotation();
        return angleVec != null ? angleVec.getYaw() : original;
    }

    @ModifyExpressionValue(method = "method_19321(Lnet/minecraft/class_1937;Lnet/minecraft/class_1297;ZZF)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_5695(F)F"))
    private float rubidium$freeLookPitch(float original) {
        Angle angleVec = SwayHandler.getRotation();
        return angleVec != null ? angleVec.getPitch() : original;
    }

    @ModifyVariable(
            method = "method_19322(Lnet/minecraft/class_243;)V",
            at = @At(value = "HEAD"),
            argsOnly = true,
            require = 0
    )
    private class_243 rubidium$cameraPositionHook(class_243 position) {
        try {
            class_243 override = ClientMod2.dispatchEvent(new PositionWrapper(position)).getPosition();
            if (override == null
                    || !Double.isFinite(override.field_1352)
                    || !Double.isFinite(override.field_1351)
                    || !Double.isFinite(override.field_1350)
                    || override.method_1025(position) <= 1.0e-8) {
                return position;
            }
            return override;
        } catch (Throwable ignored) {
            return position;
        }
    }
}
