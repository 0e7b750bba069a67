package rubidium.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.LookAngleEvent;
import app.render.Angle;
import app.render.RotationHandler;
import app.render.Waypoint;
import app.render.ClientMod2;

@Mixin(class_1657.class)
public abstract class PlayerRotationMixin {
    @Unique
    private boolean rubidium$restoreAttackYaw;
    @Unique
    private float rubidium$attackYawBefore;

    @Inject(
        method = "method_7324(Lnet/minecraft/class_1297;)V",
        at = @At("HEAD"),
        require = 0
    )
    private void rubidium$attackYawHead(class_1297 target, CallbackInfo ci) {
        this.rubidium$restoreAttackYaw = false;
        if ((Object)this != class_310.method_1551().field_1724) return;
        Angle rot = RotationHandler.INSTANCE.getAimRotationOrDefault();
        if (rot == null) return;
        class_1657 player = (class_1657)(Object)this;
        this.rubidium$attackYawBefore = player.method_36454();
        this.rubidium$restoreAttackYaw = true;
        player.method_36456(rot.getYaw());
    }

    @Inject(
        method = "method_7324(Lnet/minecraft/class_1297;)V",
        at = @At("RETURN"),
        require = 0
    )
    private void rubidium$attackYawReturn(class_1297 target, CallbackInfo ci) {
        if (!this.rubidium$restoreAttackYaw) return;
        ((class_1657)(Object)this).method_36456(this.rubidium$attackYawBefore);
        this.rubidium$restoreAttackYaw = false;
    }

    @Inject(
        method = "method_6091(Lnet/minecraft/class_243;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void rubidium$onTravelPre(class_243 movementInput, CallbackInfo ci) {
        if ((Object)this != class_310.method_1551().field_1724) return;

        Waypoint event = ClientMod2.dispatchEvent(new Waypoint(movementInput, true));
        if (event.isCancelled()) {
            ci.cancel();
        }
    }

    @ModifyExpressionValue(
        method = "method_6091(Lnet/minecraft/class_243;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1657;method_5720()Lnet/minecraft/class_243;"
        ),
        require = 0
    )
    private class_243 rubidium$travelLookAngle(class_243 original) {
        if ((Object)this != class_310.method_1551().field_1724) return original;

        LookAngleEvent event = ClientMod2.dispatchEvent(new LookAngleEvent(original));
        return event.getLookVector();
    }

    @Inject(
        method = "method_6091(Lnet/minecraft/class_243;)V",
        at = @At("RETURN"),
        require = 0
    )
    private void rubidium$onTravelPost(class_243 movementInput, CallbackInfo ci) {
        if ((Object)this != class_310.method_1551().field_1724) return;

        ClientMod2.dispatchEvent(new Waypoint(movementInput, false));
    }
}
