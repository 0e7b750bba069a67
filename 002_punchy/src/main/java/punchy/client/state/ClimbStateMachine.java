/*
 * Drives a looping "climb" clip on PunchyAnimationManager.SWIM_HANDLER, and tick must be called
 * once per client tick because its hold counters count down once per call. Each tick it stops and
 * resets the climb whenever the config flag, the m_92176_ check, the climbing test or the clip
 * lookup fails. While the climb runs, it watches the main POSE_HANDLER. A main animation with no
 * arm suspends the climb entirely, and a one-armed main animation makes the climb skip that arm,
 * which blends back in once it ends. Equip activity from HandEquipStateMachine and detected hand
 * swaps add short tick-counted holds, and the swap hold is also published through the static
 * shouldSuppressSwimForSwap.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;

public class ClimbStateMachine {

    /**
     * Used both to resolve the custom clip and to check whether the clip currently on SWIM_HANDLER
     * is ours before stopping it.
     */
    private static final String CLIMB_CLIP_NAME = "climb";
    /**
     * Applied to the next blend-in after a suspension or arm suppression ends.
     */
    private static final float RESUME_BLEND_IN_SECONDS = 0.25f;
    /**
     * After equip signals stop, updateEquipSequenceState keeps returning true for this many more
     * ticks: with 6, if the last active tick is t, ticks t+1 to t+6 return true and t+7 returns
     * false.
     */
    private static final int EQUIP_RELEASE_TICKS = 6;
    /**
     * A swap key press sets the hold to 12 and a detected item swap sets it to 6. After a press on
     * tick t, ticks t+1 to t+12 still report active.
     */
    private static final int SWAP_HOLD_TICKS = 12;

    /**
     * Gates stopClimbIfNeeded so the full reset runs once per climb, and marks the first climbing
     * tick so the stack snapshots can be taken.
     */
    private boolean wasClimbing;
    /**
     * Set when a main animation with no arm stops the climb. It is cleared on the first tick the
     * main animation is inactive, which requests the resume blend.
     */
    private boolean suspendedByMain;
    /**
     * The arm currently skipped in the climb pose; while non-null, a blend-in is still owed for
     * it.
     */
    private HumanoidArm suppressedMainArm;
    private boolean equipSequenceActive;
    private int equipReleaseTicks;
    /**
     * Written in tick before suppressClimbArmForMainAnimation reads it on the same tick, so that
     * order must be kept.
     */
    private boolean equipTransitionActiveThisTick;
    private boolean swapHoldActiveThisTick;
    private int swapHoldTicks;
    /**
     * Key state from the previous tick, used to detect the press edge.
     */
    private boolean swapKeyDown;
    /**
     * Previous-tick snapshots that updateSwapHold compares against the live stacks; tick refreshes
     * them only after that comparison.
     */
    private ItemStack lastMain = ItemStack.f_41583_;
    private ItemStack lastOff = ItemStack.f_41583_;

    private boolean swapSuspendActive;

    /**
     * Static, so every instance shares it; it is rewritten on each climbing tick and cleared on
     * stop.
     */
    private static boolean suppressSwimForSwap;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            stopClimbIfNeeded();
            return;
        }
        if (!PunchyConfig.enableClimbAnimation()) {
            stopClimbIfNeeded();
            return;
        }

        if (!client.f_91066_.m_92176_().m_90612_()) {
            stopClimbIfNeeded();
            return;
        }

        LocalPlayer player = client.f_91074_;
        boolean climbing = isClimbingUp(client, player);
        if (!climbing) {
            stopClimbIfNeeded();
            return;
        }

        // A main animation with no arm returns here before the clip lookup, leaving wasClimbing
        // set so a later stop still resets everything.
        boolean mainActive = isMainAnimationActive();
        if (mainActive && isMainDualHanded()) {
            suspendForMainAnimation();
            return;
        }

        AnimationClip climbClip = PunchyAnimationManager.resolveCustomClip(CLIMB_CLIP_NAME);
        if (climbClip == null) {
            stopClimbIfNeeded();
            return;
        }

        // On the first climbing tick, swap detection starts from the current stacks rather than
        // the empty stacks left by the last stop.
        if (!wasClimbing) {
            lastMain = copyStack(player.m_21205_());
            lastOff = copyStack(player.m_21206_());
            swapHoldTicks = 0;
            swapSuspendActive = false;
        }

        PoseHandler poseHandler = PunchyAnimationManager.SWIM_HANDLER;
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(climbClip);

        // The swap hold is computed before the equip state, and the static flag mirrors it for
        // this tick.
        swapHoldActiveThisTick = updateSwapHold(client, player);
        suppressSwimForSwap = swapHoldActiveThisTick;

        boolean equipTransitionActive = updateEquipSequenceState();
        equipTransitionActiveThisTick = equipTransitionActive;
        // During an equip hold, the main animation's arm is skipped. If no arm resolves, for
        // example because the main animation has already ended, the remembered arm stays skipped
        // so it does not pop back mid-sequence.
        if (equipTransitionActive) {
            HumanoidArm equipArm = resolveMainArm();
            if (equipArm != null) {
                suppressedMainArm = equipArm;
                poseHandler.requestSkipArm(equipArm);
            } else if (suppressedMainArm != null) {
                poseHandler.requestSkipArm(suppressedMainArm);
            }
        }

        if (mainActive) {
            suppressClimbArmForMainAnimation();
        } else if (!equipTransitionActive && suppressedMainArm != null) {
            poseHandler.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }

        // Reached with a non-null arm only when a main animation is active and kept an arm
        // suppressed, since the branch above clears it otherwise.
        if (!equipTransitionActive && suppressedMainArm != null) {
            poseHandler.setBlendInDurationNext(RESUME_BLEND_IN_SECONDS);
        }
        if (!mainActive && suspendedByMain) {
            poseHandler.setBlendInDurationNext(RESUME_BLEND_IN_SECONDS);
            suspendedByMain = false;
        }

        // These settings are reasserted every tick, not only at play. Pausing while isMoving is
        // false holds the loop on its current frame.
        poseHandler.setLoopSpeedParams(1.0f, 0.0f);
        poseHandler.setIgnoreDualHanded(false);
        poseHandler.setActiveArm(null);
        poseHandler.setLooping(true);
        poseHandler.setFrozen(false);
        poseHandler.setPaused(!isMoving(client));

        // Restarts only when the handler is idle or holds another clip, so the loop is not reset
        // on every tick.
        if (!poseHandler.isPlaying() || poseHandler.getCurrentClip() != climbClip) {
            poseHandler.play(climbClip, speedMultiplier, false, false);
        }

        lastMain = copyStack(player.m_21205_());
        lastOff = copyStack(player.m_21206_());

        wasClimbing = true;
    }

    /**
     * True when m_6147_() holds and either vy is above 0.02 or one of two key mappings is held.
     */
    private boolean isClimbingUp(Minecraft client, LocalPlayer player) {
        if (client == null || player == null) return false;
        if (!player.m_6147_()) return false;

        double vy = player.m_20184_().f_82480_;
        if (vy > 0.02) return true;

        if (client.f_91066_ == null) return false;
        return client.f_91066_.f_92085_.m_90857_() || client.f_91066_.f_92089_.m_90857_();
    }

    /**
     * Acts only when climb owns SWIM_HANDLER, so any other clip there is left running.
     */
    private void suspendForMainAnimation() {
        PoseHandler poseHandler = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip currentClip = poseHandler.getCurrentClip();
        if (currentClip == null || !PunchyAnimationManager.isClipNamed(currentClip, CLIMB_CLIP_NAME)) {
            return;
        }
        poseHandler.setLooping(false);
        poseHandler.setPaused(false);
        poseHandler.setFrozen(false);
        poseHandler.stopImmediateWithBlendOut();
        suspendedByMain = true;
        suppressedMainArm = null;
    }

    /**
     * Stops the handler only if its current clip is climb, then clears every per-climb field and
     * the static swap flag.
     */
    private void stopClimbIfNeeded() {
        if (!wasClimbing) return;
        PoseHandler poseHandler = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip currentClip = poseHandler.getCurrentClip();
        if (currentClip != null && PunchyAnimationManager.isClipNamed(currentClip, CLIMB_CLIP_NAME)) {
            poseHandler.setLooping(false);
            poseHandler.setPaused(false);
            poseHandler.setFrozen(false);
            poseHandler.stopImmediateWithBlendOut();
        }
        wasClimbing = false;
        suspendedByMain = false;
        suppressedMainArm = null;
        equipSequenceActive = false;
        equipReleaseTicks = 0;
        equipTransitionActiveThisTick = false;
        swapHoldActiveThisTick = false;
        swapHoldTicks = 0;
        swapKeyDown = false;
        lastMain = ItemStack.f_41583_;
        lastOff = ItemStack.f_41583_;
        swapSuspendActive = false;
        suppressSwimForSwap = false;
    }

    /**
     * True if any of six key mappings is held. Otherwise, when m_6147_() holds, it checks the
     * vertical velocity against 0.001, and if not, it checks f_20900_ and f_20902_.
     */
    private boolean isMoving(Minecraft client) {
        if (client == null || client.f_91066_ == null || client.f_91074_ == null) return false;
        boolean movingKeys = client.f_91066_.f_92085_.m_90857_()
                || client.f_91066_.f_92087_.m_90857_()
                || client.f_91066_.f_92086_.m_90857_()
                || client.f_91066_.f_92088_.m_90857_()
                || client.f_91066_.f_92089_.m_90857_()
                || client.f_91066_.f_92090_.m_90857_();
        if (movingKeys) return true;

        if (client.f_91074_.m_6147_()) {
            return Math.abs(client.f_91074_.m_20184_().f_82480_) > 0.001;
        }

        return Math.abs(client.f_91074_.f_20900_) > 0.001f || Math.abs(client.f_91074_.f_20902_) > 0.001f;
    }

    private boolean isMainAnimationActive() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null;
    }

    /**
     * Treats the main clips "hand_in" and "hand_out" as equip activity.
     */
    private boolean isEquipClipActive() {
        if (!isMainAnimationActive()) return false;
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) return false;
        String name = clip.getName();
        return "hand_in".equals(name)
                || "hand_out".equals(name);
    }

    /**
     * A main animation counts as using no single arm when isDualHandedActive is set, or when
     * neither an active arm nor a source arm is known.
     */
    private boolean isMainDualHanded() {
        if (!isMainAnimationActive()) return false;
        if (PunchyAnimationManager.isDualHandedActive()) return true;

        if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) {
            return false;
        }
        if (PunchyAnimationManager.getSourceArm() != null) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.getActiveArm() == null;
    }

    /**
     * Prefers the main handler's active arm and falls back to the source arm. It returns null when
     * no main animation is active or it uses no single arm.
     */
    private HumanoidArm resolveMainArm() {
        if (!isMainAnimationActive()) return null;
        if (isMainDualHanded()) return null;
        HumanoidArm arm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (arm != null) return arm;
        return PunchyAnimationManager.getSourceArm();
    }

    private void suppressClimbArmForMainAnimation() {
        PoseHandler poseHandler = PunchyAnimationManager.SWIM_HANDLER;
        if (!poseHandler.isPlaying()) {
            suppressedMainArm = null;
            return;
        }

        AnimationClip currentClip = poseHandler.getCurrentClip();
        if (!PunchyAnimationManager.isClipNamed(currentClip, CLIMB_CLIP_NAME)) {
            suppressedMainArm = null;
            return;
        }

        HumanoidArm arm = resolveMainArm();
        boolean equipTransitionActive = equipTransitionActiveThisTick;
        boolean equipClipActive = isEquipClipActive();
        if (equipClipActive && equipTransitionActive) {
            HumanoidArm equipArm = resolveMainArm();
            if (equipArm != null) {
                arm = equipArm;
            }
        }

        // The skipped arm is remembered so a later tick can blend it back in.
        if (arm != null) {
            poseHandler.requestSkipArm(arm);
            suppressedMainArm = arm;
            return;
        }

        // No arm resolved, so the remembered arm is restored, but only once the equip hold is
        // over.
        if (suppressedMainArm != null && !equipTransitionActive) {
            poseHandler.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }
    }

    private boolean isEquipTransitionActive() {
        if (HandEquipStateMachine.isEquipInProgress()) return true;
        return HandEquipStateMachine.getActiveType() != null;
    }

    private boolean isEquipActiveRaw() {
        if (HandEquipStateMachine.isEquipInProgress()) return true;
        if (HandEquipStateMachine.getActiveType() != null) return true;
        return isEquipClipActive();
    }

    /**
     * Any live equip signal rearms the countdown to 6. After that, each call decrements it and
     * returns true, until a call finds it at 0 and ends the sequence.
     */
    private boolean updateEquipSequenceState() {
        boolean active = isEquipTransitionActive() || isEquipClipActive();
        if (active) {
            equipSequenceActive = true;
            equipReleaseTicks = EQUIP_RELEASE_TICKS;
            return true;
        }
        if (!equipSequenceActive) {
            return false;
        }
        if (equipReleaseTicks > 0) {
            equipReleaseTicks--;
            return true;
        }
        equipSequenceActive = false;
        return false;
    }

    /**
     * A new key press wins outright. Otherwise a swap is recognised in three cases: both non-empty
     * stacks exchanged, the main stack moved into an empty off slot, or the off stack moved into
     * an empty main slot.
     */
    private boolean updateSwapHold(Minecraft client, LocalPlayer player) {
        if (player == null || client == null || client.f_91066_ == null) {
            swapHoldTicks = 0;
            return false;
        }

        boolean swapKeyPressed = client.f_91066_.f_92093_.m_90857_();
        boolean swapKeyEdge = swapKeyPressed && !swapKeyDown;
        swapKeyDown = swapKeyPressed;
        if (swapKeyEdge) {
            swapHoldTicks = SWAP_HOLD_TICKS;
            return true;
        }

        ItemStack currentMain = player.m_21205_();
        ItemStack currentOff = player.m_21206_();

        boolean changedMain = !isSameStack(lastMain, currentMain);
        boolean changedOff = !isSameStack(lastOff, currentOff);
        boolean likelySwap = false;

        if (changedMain || changedOff) {
            boolean mainWasEmpty = isEmpty(lastMain);
            boolean offWasEmpty = isEmpty(lastOff);
            boolean mainEmpty = isEmpty(currentMain);
            boolean offEmpty = isEmpty(currentOff);

            if (!mainWasEmpty && !offWasEmpty && isSameStack(currentMain, lastOff) && isSameStack(currentOff, lastMain)) {
                likelySwap = true;
            } else if (!mainWasEmpty && offWasEmpty && mainEmpty && isSameStack(currentOff, lastMain)) {
                likelySwap = true;
            } else if (mainWasEmpty && !offWasEmpty && offEmpty && isSameStack(currentMain, lastOff)) {
                likelySwap = true;
            }
        }

        if (likelySwap) {
            // On a detected swap, the hold is set to 6 and not decremented on this tick.
            swapHoldTicks = SWAP_HOLD_TICKS / 2;
        }
        boolean active = swapHoldTicks > 0;
        if (swapHoldTicks > 0 && !likelySwap) {
            swapHoldTicks--;
        }
        return active;
    }

    /**
     * Two empty stacks match. An empty and a non-empty stack never match, and everything else goes
     * to ItemStackCompat.
     */
    private boolean isSameStack(ItemStack a, ItemStack b) {
        if (isEmpty(a) && isEmpty(b)) return true;
        if (isEmpty(a) || isEmpty(b)) return false;
        return ItemStackCompat.isSameItemSameComponents(a, b);
    }

    private boolean isEmpty(ItemStack stack) {
        return stack == null || stack.m_41619_();
    }

    /**
     * Null and empty stacks become f_41583_, so the snapshots are never null.
     */
    private ItemStack copyStack(ItemStack stack) {
        return stack == null || stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_();
    }

    /**
     * Reports whether a swap hold is active on the current climb tick.
     */
    public static boolean shouldSuppressSwimForSwap() {
        return suppressSwimForSwap;
    }
}
