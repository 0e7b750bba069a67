package rubidium.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import app.render.MovementOverride;
import app.render.RotationHandler;
import app.render.InputCheck;
import app.render.CollisionEvent;
import app.render.PickerAnchor;
import app.render.ClientMod2;

@Mixin(class_1297.class)
public abstract class EntityMixin {
    @Inject(method = "method_5697(Lnet/minecraft/class_1297;)V", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$handleEntityPush(class_1297 entity, CallbackInfo ci) {
        class_746 player = class_310.method_1551().field_1724;
        class_1297 currentEntity = (class_1297) (Object) this;
        if (player != null) {
            if (currentEntity == player || entity == player) {
                CollisionEvent event = new CollisionEvent(CollisionEvent.PushEventType.COLLISION);
                if (ClientMod2.dispatchEvent(event).isCancelled()) {
                    ci.cancel();
                }
            }
        }
    }

    @Inject(method = "method_5675()Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$handleFluidPush(CallbackInfoReturnable<Boolean> cir) {
        if (rubidium$isLocalPlayer()) {
            CollisionEvent event = new CollisionEvent(CollisionEvent.PushEventType.WATER);
            if (ClientMod2.dispatchEvent(event).isCancelled()) {
                cir.setReturnValue(false);
            }
        }
    }

    @Redirect(
            method = "method_5724(FLnet/minecraft/class_243;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_1297;method_18795(Lnet/minecraft/class_243;FF)Lnet/minecraft/class_243;"
            ),
            require = 0
    )
    private class_243 rubidium$fixMoveRelative(class_243 input, float speed, float yaw) {
        float realYaw = MovementOverride.getMovementYaw((class_1297) (Object) this, yaw);
        if (rubidium$isLocalPlayer()) {
            class_746 localPlayer = class_310.method_1551().field_1724;
            if (InputCheck.hasSuspiciousInput(localPlayer)) {
                return rubidium$getInputVector(input, speed, realYaw);
            }

            // Listeners may replace the movement vector for the local player
            PickerAnchor event = new PickerAnchor(
                    input,
                    speed,
                    realYaw,
                    rubidium$getInputVector(input, speed, realYaw)
            );

            return ClientMod2.dispatchEvent(event).getTarget();
        }
        return rubidium$getInputVector(input, speed, realYaw);
    }

    @ModifyVariable(
            method = "method_5631(FF)Lnet/minecraft/class_243;",
            at = @At("HEAD"),
            ordinal = 0,
            argsOnly = true
    )
    private float rubidium$packetPitch(float pitch) {
        return rubidium$isLocalPlayer() && RotationHandler.INSTANCE.hasPendingRotation()
                ? RotationHandler.INSTANCE.getCurrentPitch()
                : pitch;
    }

    @ModifyVariable(
            method = "method_5631(FF)Lnet/minecraft/class_243;",
            at = @At("HEAD"),
            ordinal = 1,
            argsOnly = true
    )
    private float rubidium$packetYaw(float yaw) {
        return rubidium$isLocalPlayer() && RotationHandler.INSTANCE.hasPendingRotation()
                ? RotationHandler.INSTANCE.getCurrentYaw()
                : yaw;
    }

    @Unique
    private boolean rubidium$isLocalPlayer() {
        class_746 player = class_310.method_1551().field_1724;
        return player != null && (Object) this == player;
    }

    @Unique
    private static class_243 rubidium$getInputVector(class_243 input, float speed, float yaw) {
        double squaredMagnitude = input.method_1027();
        if (squaredMagnitude < 1.0E-7) return class_243.field_1353;

        class_243 normalized = squaredMagnitude > 1.0 ? input.method_1029() : input;
        class_243 scaled = normalized.method_1021((double) speed);

        float sin = class_3532.method_15374(yaw * ((float) Math.PI / 180f));
        float cos = class_3532.method_15362(yaw * ((float) Math.PI / 180f));

        return new class_243(
                scaled.field_1352 * (double) cos - scaled.field_1350 * (double) sin,
                scaled.field_1351,
                scaled.field_1350 * (double) cos + scaled.field_1352 * (double) sin
        );
    }
}
