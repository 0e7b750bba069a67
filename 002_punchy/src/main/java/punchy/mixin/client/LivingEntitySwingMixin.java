/*
 * Reports swings of mc.f_91074_ to AttackActionTracker.recordAttack from the head of
 * LivingEntity.swing, unless one of several use- or block-related checks applies. The checks run
 * in a fixed order: a pending use trigger, a use inside the guard window, the f_92095_/f_92096_
 * key state, and a BLOCK hit result. Any one of them returns before anything is recorded.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.state.AttackActionTracker;
import punchy.client.state.UseActionTracker;

/**
 * Detects swing/attack actions. Use-driven gestures can trigger
 * swing events, so we avoid treating those as attacks.
 */
@Mixin(LivingEntity.class)
public class LivingEntitySwingMixin {
    /**
     * 250,000,000 ns is 250 ms, passed to UseActionTracker.wasRecentUse as the window in which
     * swings are not recorded.
     */
    private static final long USE_SWING_GUARD_NANOS = 250_000_000L;

    @Inject(method = "swing(Lnet/minecraft/world/InteractionHand;Z)V", at = @At("HEAD"))
    private void punchy$onSwing(InteractionHand hand, boolean fromServer, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) {
            return;
        }
        // The cast to Object allows a reference comparison with mc.f_91074_, so swings of every
        // other living entity are ignored.
        if ((Object) this != mc.f_91074_) {
            return;
        }
        if (UseActionTracker.peekTrigger() != null) {
            return;
        }
        if (UseActionTracker.wasRecentUse(USE_SWING_GUARD_NANOS)) {
            return;
        }
        // Returns when f_92095_ reports m_90857_() true while f_92096_ does not.
        if (mc.f_91066_ != null && mc.f_91066_.f_92095_.m_90857_() && !mc.f_91066_.f_92096_.m_90857_()) {
            return;
        }
        if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
            return;
        }
        AttackActionTracker.recordAttack(hand);
    }
}
