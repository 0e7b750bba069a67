/*
 * Reports use actions from four MultiPlayerGameMode methods to UseActionTracker, tagging each one
 * with the TriggerType named after the method. useItemOn is reported twice. At its head it goes
 * through recordFallbackUse whatever the outcome, and at its return it goes through recordUse if
 * the result passes shouldTrackUse. useItem, interact and interactAt are reported only at return,
 * and only when their result passes the same test. useItemOn is the only method whose hit result
 * is forwarded.
 */
package punchy.mixin.client;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.UseActionTracker;

/**
 * Captures use actions started through the multiplayer controller, which covers the common
 * path for world interactions and entity targeting.
 */
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMixin {
    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void punchy$onUseItemOnHead(LocalPlayer player,
                                        InteractionHand hand,
                                        BlockHitResult hit,
                                        CallbackInfoReturnable<InteractionResult> cir) {
        // Recorded before the result is known, so a fallback use is noted even when the result is
        // later rejected.
        UseActionTracker.recordFallbackUse(hand, UseActionTracker.TriggerType.USE_ITEM_ON, hit);
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void punchy$onUseItemOn(LocalPlayer player,
                                    InteractionHand hand,
                                    BlockHitResult hit,
                                    CallbackInfoReturnable<InteractionResult> cir) {
        var result = cir.getReturnValue();
        boolean tracked = shouldTrackUse(result);
        if (tracked) {
            // This second record, with the same hand, type and hit, follows only an accepted
            // result.
            UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.USE_ITEM_ON, hit);
        }
    }

    /**
     * This method has no head fallback, so a rejected result leaves nothing in the tracker.
     */
    @Inject(method = "useItem", at = @At("RETURN"))
    private void punchy$onUseItem(Player player,
                                  InteractionHand hand,
                                  CallbackInfoReturnable<InteractionResult> cir) {
        var result = cir.getReturnValue();
        boolean tracked = shouldTrackUse(result);
        if (tracked) {
            UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.USE_ITEM);
        }
    }

    @Inject(method = "interact", at = @At("RETURN"))
    private void punchy$onInteract(Player player,
                                   Entity entity,
                                   InteractionHand hand,
                                   CallbackInfoReturnable<InteractionResult> cir) {
        var result = cir.getReturnValue();
        boolean tracked = shouldTrackUse(result);
        if (tracked) {
            UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.INTERACT);
        }
    }

    /**
     * The EntityHitResult is not forwarded; only the hand and the INTERACT_AT type are recorded.
     */
    @Inject(method = "interactAt", at = @At("RETURN"))
    private void punchy$onInteractAt(Player player,
                                     Entity entity,
                                     EntityHitResult hit,
                                     InteractionHand hand,
                                     CallbackInfoReturnable<InteractionResult> cir) {
        var result = cir.getReturnValue();
        boolean tracked = shouldTrackUse(result);
        if (tracked) {
            UseActionTracker.recordUse(hand, UseActionTracker.TriggerType.INTERACT_AT);
        }
    }

    /**
     * A null result is never tracked; otherwise the decision rests entirely on m_19077_().
     */
    private boolean shouldTrackUse(InteractionResult result) {
        if (result == null) {
            return false;
        }
        return result.m_19077_();
    }
}
