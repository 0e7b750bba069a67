package rubidium.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1309;
import net.minecraft.class_1671;
import net.minecraft.class_243;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import app.render.FeatureRegistry;
import app.render.RotationHandler;
import app.render.PositionHolder;
import app.render.StrafeModule;
import app.render.ClientMod2;

@Mixin(class_1671.class)
public abstract class FireworkRocketEntityMixin {

    @Shadow @Nullable private class_1309 field_7616;

    @WrapOperation(method = "method_5773()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_5720()Lnet/minecraft/class_243;"), require = 0)
    private class_243 rubidium$getRotationVectorHook(class_1309 entity, Operation<class_243> original) {
        if (rubidium$shouldModifyFireworkBoost() && field_7616 == class_310.method_1551().field_1724 && field_7616.method_6128()) {
            return RotationHandler.INSTANCE.getAimRotationOrDefault().toVector();
        }
        return original.call(entity);
    }

    @WrapOperation(method = "method_5773()V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;method_18799(Lnet/minecraft/class_243;)V"), require = 0)
    private void rubidium$setVelocityHook(class_1309 entity, class_243 velocity, Operation<Void> original) {
        if (rubidium$shouldModifyFireworkBoost() && field_7616 == class_310.method_1551().field_1724 && field_7616.method_6128()) {
            PositionHolder state = ClientMod2.dispatchEvent(new PositionHolder(velocity));
            original.call(entity, state.getVelocity());
        } else {
            original.call(entity, velocity);
        }
    }

    @Unique
    private boolean rubidium$shouldModifyFireworkBoost() {
        FeatureRegistry feature = ClientMod2.getCurrentRenderer();
        return feature != null && feature.hasFeature(StrafeModule.class);
    }
}
