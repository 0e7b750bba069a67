/*
 * Reports block mining to MiningActionTracker from three MultiPlayerGameMode methods.
 * startDestroyBlock and continueDestroyBlock each have a head injection that samples whether the
 * target is trackable before the original runs. Each also has a return injection that records only
 * when the method returned true and the sampled check passed. stopDestroyBlock is reported
 * unconditionally at its head.
 */
package punchy.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import punchy.client.state.MiningActionTracker;

/**
 * Reports client-side block mining actions to the mining tracker.
 */
@Mixin(MultiPlayerGameMode.class)
public class MultiPlayerGameModeMiningMixin {
    /**
     * Each flag carries the head result to the return injection of the same method. Because the
     * flags are stored on the game-mode instance, start and continue do not overwrite each other.
     */
    @Unique
    private boolean punchy$startTargetWasTrackable;
    @Unique
    private boolean punchy$continueTargetWasTrackable;

    @Inject(method = "startDestroyBlock", at = @At("HEAD"))
    private void punchy$captureStartDestroy(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Sampled before the original method runs, so the return injection uses the block state
        // from before the call.
        this.punchy$startTargetWasTrackable = punchy$isTrackableMiningTarget(pos);
    }

    @Inject(method = "startDestroyBlock", at = @At("RETURN"))
    private void punchy$onStartDestroy(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        // Boolean.TRUE.equals treats a null return the same as false.
        if (Boolean.TRUE.equals(cir.getReturnValue()) && this.punchy$startTargetWasTrackable) {
            MiningActionTracker.recordStart(pos);
        }
    }

    @Inject(method = "continueDestroyBlock", at = @At("HEAD"))
    private void punchy$captureContinueDestroy(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        this.punchy$continueTargetWasTrackable = punchy$isTrackableMiningTarget(pos);
    }

    @Inject(method = "continueDestroyBlock", at = @At("RETURN"))
    private void punchy$onContinueDestroy(BlockPos pos, Direction direction, CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(cir.getReturnValue()) && this.punchy$continueTargetWasTrackable) {
            MiningActionTracker.recordContinue(pos);
        }
    }

    @Inject(method = "stopDestroyBlock", at = @At("HEAD"))
    private void punchy$onStopDestroy(CallbackInfo ci) {
        // Recorded on every call, with no check of the target or the result.
        MiningActionTracker.recordStop();
    }

    /**
     * A target is trackable when the client, its f_91073_ and pos are all non-null and the state
     * at pos is non-null and not m_60795_().
     */
    @Unique
    private boolean punchy$isTrackableMiningTarget(BlockPos pos) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91073_ == null || pos == null) {
            return false;
        }
        BlockState state = client.f_91073_.m_8055_(pos);
        return state != null && !state.m_60795_();
    }
}
