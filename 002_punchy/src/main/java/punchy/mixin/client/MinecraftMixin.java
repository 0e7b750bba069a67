/*
 * Brackets Minecraft.startAttack. The head injection records a critical-hit candidate with
 * AttackActionTracker. The return injection then either confirms an attack or clears that pending
 * candidate. A true return records an attack, except when the hit result is a BLOCK and the stack
 * from m_21205_ has custom animation type "mining_v2". A false or null return clears the
 * candidate.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.render.ToolTuning;
import punchy.client.state.AttackActionTracker;

/**
 * Centralizes attack detection around startAttack.
 */
@Mixin(Minecraft.class)
public class MinecraftMixin {
    @Inject(method = "startAttack", at = @At("HEAD"))
    private void punchy$onStartAttackHead(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = (Minecraft) (Object) this;
        AttackActionTracker.recordCriticalCandidate(mc);
    }

    @Inject(method = "startAttack", at = @At("RETURN"))
    private void punchy$onStartAttackReturn(CallbackInfoReturnable<Boolean> cir) {
        Minecraft mc = (Minecraft) (Object) this;
        // A null return and a false return both reach the else branch.
        if (cir.getReturnValue() != null && cir.getReturnValue()) {
            if (mc.f_91074_ != null && mc.f_91077_ != null && mc.f_91077_.m_6662_() == HitResult.Type.BLOCK) {
                ItemStack stack = mc.f_91074_.m_21205_();
                // Block hits made with a mining_v2 stack are not recorded as attacks, and the
                // candidate from the head is dropped.
                if (ToolTuning.hasCustomAnimationType(stack, "mining_v2")) {
                    AttackActionTracker.clearPendingCritical();
                    return;
                }
            }
            AttackActionTracker.recordAttack();
        } else {
            AttackActionTracker.clearPendingCritical();
        }
    }
}
