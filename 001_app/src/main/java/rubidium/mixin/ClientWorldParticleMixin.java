/*
 * Suppresses four particle types, identified by class_2398 fields, when HighlightModule reports a
 * match for "Hit Particles". Both particle-adding methods of class_638 call one shared predicate
 * at their head and cancel the call when it returns true, so the particle is never added.
 */
package rubidium.mixin;

import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.render.HighlightModule;

@Mixin(class_638.class)
public abstract class ClientWorldParticleMixin {
    @Shadow @Final private class_638.class_5271 field_24430;

    @Inject(method = "method_29090()V", at = @At("HEAD"), cancellable = true, require = 0)
    private void rubidium$tickTime(CallbackInfo callback) {
    }

    /**
     * require = 0 lets loading continue if this target is not found. The hook then simply never
     * runs.
     */
    @Inject(
            method = "method_8406(Lnet/minecraft/class_2394;DDDDDD)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void rubidium$addParticle(
        class_2394 parameters,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        CallbackInfo callback
    ) {
        if (rubidium$shouldCancelHitParticle(parameters)) {
            callback.cancel();
        }
    }

    /**
     * The same check for the overload that carries two boolean flags. The flags are ignored, so
     * cancellation never depends on them.
     */
    @Inject(
            method = "method_8466(Lnet/minecraft/class_2394;ZZDDDDDD)V",
            at = @At("HEAD"),
            cancellable = true,
            require = 0
    )
    private void rubidium$addParticle(
        class_2394 parameters,
        boolean alwaysSpawn,
        boolean canSpawnOnMinimal,
        double x,
        double y,
        double z,
        double velocityX,
        double velocityY,
        double velocityZ,
        CallbackInfo callback
    ) {
        if (rubidium$shouldCancelHitParticle(parameters)) {
            callback.cancel();
        }
    }

    private static boolean rubidium$shouldCancelHitParticle(class_2394 parameters) {
        // Evaluation short-circuits: a null argument returns false before the keyword lookup, and
        // the type is compared only after the keyword matches. Types are compared by reference
        // with ==, so any other type returns false even when the keyword matches.
        return parameters != null
                && HighlightModule.isKeywordMatch("Hit Particles")
                && (parameters.method_10295() == class_2398.field_11209
                || parameters.method_10295() == class_2398.field_11205
                || parameters.method_10295() == class_2398.field_11208
                || parameters.method_10295() == class_2398.field_11227);
    }
}
