package rubidium.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_10185;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import app.render.RotationHelper;
import app.render.Angle;
import app.render.RotationHandler;
import app.render.InventoryMove;
import app.render.Effect;
import app.render.ClientThread;
import app.render.ClientMod2;
import app.render.MotionEvent;
import app.render.BloomSuppressor;

@Mixin(class_743.class)
public abstract class MovementInputMixin {
    @ModifyExpressionValue(method = "method_3129()V", at = @At(value = "NEW", target = "(ZZZZZZZ)Lnet/minecraft/class_10185;"))
    private class_10185 rubidium$tickHook(class_10185 input) {
        MotionEvent motionEvent = ClientMod2.dispatchEvent(new MotionEvent(input));
        ClientThread.handleMotion(motionEvent);

        class_10185 transformed = rubidium$transformInput(motionEvent.getInput());
        class_10185 overridden = RotationHelper.overrideInput((class_744) (Object) this, transformed);
        if (BloomSuppressor.isActive()) {
            BloomSuppressor.decrement();
            return new class_10185(false, false, false, false, false, false, false);
        }

        if (overridden != null && (RotationHelper.isOverrideEnabled() || RotationHelper.isRotationLocked())) {
            return new class_10185(
                    overridden.comp_3159(),
                    overridden.comp_3160(),
                    overridden.comp_3161(),
                    overridden.comp_3162(),
                    overridden.comp_3163(),
                    overridden.comp_3164(),
                    false
            );
        }

        return overridden;
    }

    // Rotates the movement keys so the player keeps moving in the pressed direction relative to the active rotation
    @Unique
    private class_10185 rubidium$transformInput(class_10185 input) {
        class_310 client = class_310.method_1551();
        RotationHandler rotationHandler = RotationHandler.INSTANCE;
        Angle angle = rotationHandler.getRotation();
        Effect effect = rotationHandler.getTarget();

        if (client.field_1724 == null || rubidium$shouldPreserveInventoryMovement()
                || angle == null
                || effect == null
                || !effect.canApply()
                || !effect.isReady()) {
            return input;
        }

        float relativeYaw = client.field_1724.method_36454() - angle.getYaw();
        float forward = rubidium$getMovementMultiplier(input.comp_3159(), input.comp_3160());
        float strafe = rubidium$getMovementMultiplier(input.comp_3161(), input.comp_3162());
        float radians = relativeYaw * (float) (Math.PI / 180.0);
        float cos = class_3532.method_15362(radians);
        float sin = class_3532.method_15374(radians);

        float rotatedStrafe = strafe * cos - forward * sin;
        float rotatedForward = forward * cos + strafe * sin;

        int roundedStrafe = Math.round(rotatedStrafe);
        int roundedForward = Math.round(rotatedForward);

        return new class_10185(
                roundedForward > 0,
                roundedForward < 0,
                roundedStrafe > 0,
                roundedStrafe < 0,
                input.comp_3163(),
                input.comp_3164(),
                input.comp_3165()
        );
    }

    @Unique
    private boolean rubidium$shouldPreserveInventoryMovement() {
        InventoryMove instance = InventoryMove.getInstance();
        return instance != null && instance.isScreenBlocking();
    }

    @Unique
    private float rubidium$getMovementMultiplier(boolean positive, boolean negative) {
        if (positive == negative) {
            return 0.0f;
        }

        return positive ? 1.0f : -1.0f;
    }
}
