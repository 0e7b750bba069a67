package rubidium.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_1792;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import app.render.RotationHandler;

@Mixin(class_1792.class)
public abstract class ItemRaycastMixin {

    @Redirect(
            method = "method_7872(Lnet/minecraft/class_1937;Lnet/minecraft/class_1657;Lnet/minecraft/class_3959$class_242;)Lnet/minecraft/class_3965;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1657;method_36455()F"
            ),
            require = 0
    )
    private static float rubidium$itemPitch(class_1657 player) {
        RotationHandler rotationHandler = RotationHandler.INSTANCE;
        return rotationHandler.hasPendingRotation() ? rotationHandler.getCurrentPitch() : player.method_36455();
    }

    @Redirect(
            method = "method_7872(Lnet/minecraft/class_1937;Lnet/minecraft/class_1657;Lnet/minecraft/class_3959$class_242;)Lnet/minecraft/class_3965;",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1657;method_36454()F"
            ),
            require = 0
    )
    private static float rubidium$itemYaw(class_1657 player) {
        RotationHandler rotationHandler = RotationHandler.INSTANCE;
        return rotationHandler.hasPendingRotation() ? rotationHandler.getCurrentYaw() : player.method_36454();
    }
}
