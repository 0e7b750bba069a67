/*
 * Drives the looping crawl clip on PunchyAnimationManager.SWIM_HANDLER from a once-per-tick call
 * to tick, and hands every failed precondition to stopCrawlIfNeeded. While crawling, it works
 * alongside the main POSE_HANDLER. A dual-handed main animation suspends the crawl clip outright.
 * A one-armed main animation only makes the swim handler skip that arm, which is blended back in
 * later. Equip activity from HandEquipStateMachine keeps the arm skipped for a few extra ticks.
 * Hand swaps, detected by a key edge or by comparing the held stacks with last tick's copies, set
 * a static flag that other code reads through shouldSuppressSwimForSwap.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.compat.CrawlCompat;
import punchy.config.PunchyConfig;
import punchy.util.ItemStackCompat;

/**
 * Observes crawl pose state and emits crawl animation commands.
 */
public class CrawlStateMachine {
    /**
     * Used both to resolve the clip and to check, through isClipNamed, that the swim handler is
     * playing crawl before this class stops it.
     */
    private static final String CRAWL_CLIP_NAME = "crawl";
    private static final float RESUME_BLEND_IN_SECONDS = 0.25F;
    /**
     * Extra ticks an equip sequence or detected swap stays active after its trigger clears: the
     * trigger tick sets 6, then the count steps 6,5,...,1 while still reporting active, so the
     * state lasts six more ticks.
     */
    private static final int EQUIP_RELEASE_TICKS = 6;
    /**
     * Longer hold for a swap key press: set to 12 on the press tick, then reported active for
     * twelve more ticks while counting down.
     */
    private static final int SWAP_HOLD_TICKS = 12;
    /**
     * True once a full crawl tick has run; stopCrawlIfNeeded resets only when this is set, and its
     * first true tick triggers the stack snapshot.
     */
    private boolean wasCrawling;
    private boolean suspendedByMain;
    /**
     * Arm the swim handler was told to skip; non-null means a blend-in for that arm is still owed.
     */
    private HumanoidArm suppressedMainArm;
    private boolean equipSequenceActive;
    private int equipReleaseTicks;
    private boolean equipTransitionActiveThisTick;
    private boolean swapHoldActiveThisTick;
    private int swapHoldTicks;
    private boolean swapKeyDown;
    /**
     * Held-stack copies from the previous tick, compared in updateSwapHold; reset to
     * ItemStack.f_41583_ when crawling stops.
     */
    private ItemStack lastMain = ItemStack.f_41583_;
    private ItemStack lastOff = ItemStack.f_41583_;
    private boolean swapSuspendActive;
    /**
     * Static so shouldSuppressSwimForSwap can read it without an instance.
     */
    private static boolean suppressSwimForSwap;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            stopCrawlIfNeeded();
            return;
        }

        if (!PunchyConfig.enableCrawlAnimation()) {
            stopCrawlIfNeeded();
            return;
        }

        // Don't run crawl pose when not in first-person
        if (!client.f_91066_.m_92176_().m_90612_()) {
            stopCrawlIfNeeded();
            return;
        }

        LocalPlayer player = client.f_91074_;
        boolean crawling = CrawlCompat.isCrawling(player);
        if (!crawling) {
            stopCrawlIfNeeded();
            return;
        }

        // A dual-handed main animation returns before the snapshot and wasCrawling updates, so
        // those keep their pre-suspension values until crawling resumes.
        boolean mainActive = isMainAnimationActive();
        if (mainActive && isMainDualHanded()) {
            suspendForMainAnimation();
            return;
        }

        AnimationClip clip = PunchyAnimationManager.resolveCustomClip(CRAWL_CLIP_NAME);
        if (clip == null) {
            stopCrawlIfNeeded();
            return;
        }

        // First crawling tick: snapshot the current hands so the first swap comparison does not
        // treat held items as newly changed from the empty reset values.
        if (!wasCrawling) {
            lastMain = copyStack(player.m_21205_());
            lastOff = copyStack(player.m_21206_());
            swapHoldTicks = 0;
            swapSuspendActive = false;
        }

        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        // Computed before equip state and published statically every crawling tick, so the flag
        // drops as soon as the hold expires.
        swapHoldActiveThisTick = updateSwapHold(client, player);
        suppressSwimForSwap = swapHoldActiveThisTick;
        boolean equipTransition = updateEquipSequenceState();
        equipTransitionActiveThisTick = equipTransition;
        // During an equip transition, skip the main animation's arm; if none resolves (no main
        // animation or a dual-handed one), keep skipping the arm already suppressed.
        if (equipTransition) {
            HumanoidArm equipArm = resolveMainArm();
            if (equipArm != null) {
                suppressedMainArm = equipArm;
                handler.requestSkipArm(equipArm);
            } else if (suppressedMainArm != null) {
                handler.requestSkipArm(suppressedMainArm);
            }
        }

        // Without a main animation or equip transition, the owed arm is blended back in and
        // forgotten.
        if (mainActive) {
            suppressCrawlArmForMainAnimation();
        } else if (!equipTransition && suppressedMainArm != null) {
            handler.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }

        // After the block above, an arm can still be suppressed here only while a main animation
        // runs outside an equip transition, so the eventual blend-in is preset to the resume
        // duration.
        if (!equipTransition && suppressedMainArm != null) {
            handler.setBlendInDurationNext(RESUME_BLEND_IN_SECONDS);
        }

        // Cleared after one use, so only the first tick after a suspension presets the resume
        // blend-in.
        if (!mainActive && suspendedByMain) {
            handler.setBlendInDurationNext(RESUME_BLEND_IN_SECONDS);
            suspendedByMain = false;
        }

        // Reapplied every tick so the crawl clip always runs at base loop speed on both arms,
        // whatever was set before.
        handler.setLoopSpeedParams(1.0F, 0.0F);
        handler.setIgnoreDualHanded(false);
        handler.setActiveArm(null);

        handler.setLooping(true);
        handler.setFrozen(false);
        // Pausing while still holds the current pose instead of restarting the loop.
        handler.setPaused(!isMoving(client));

        // Restart only when stopped or showing another clip, so a running loop is not reset each
        // tick.
        if (!handler.isPlaying() || handler.getCurrentClip() != clip) {
            handler.play(clip, speedMultiplier, false, false);
        }

        lastMain = copyStack(player.m_21205_());
        lastOff = copyStack(player.m_21206_());
        wasCrawling = true;
    }

    /**
     * Leaves wasCrawling true, so crawling resumes without a new snapshot; suspendedByMain makes
     * the next non-dual-handed tick blend back in at the resume duration.
     */
    private void suspendForMainAnimation() {
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip clip = handler.getCurrentClip();
        if (clip == null || !PunchyAnimationManager.isClipNamed(clip, CRAWL_CLIP_NAME)) {
            return;
        }
        handler.setLooping(false);
        handler.setPaused(false);
        handler.setFrozen(false);
        handler.stopImmediateWithBlendOut();
        suspendedByMain = true;
        suppressedMainArm = null;
    }

    /**
     * Only acts after a crawl tick has run, and stops the swim handler only when it still plays
     * crawl; then clears every field, including the static swap flag.
     */
    private void stopCrawlIfNeeded() {
        if (!wasCrawling) {
            return;
        }
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        AnimationClip clip = handler.getCurrentClip();
        if (clip != null && PunchyAnimationManager.isClipNamed(clip, CRAWL_CLIP_NAME)) {
            handler.setLooping(false);
            handler.setPaused(false);
            handler.setFrozen(false);
            handler.stopImmediateWithBlendOut();
        }

        wasCrawling = false;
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
     * Moving if any of the four key mappings reports m_90857_, or if f_20900_ or f_20902_ differs
     * from zero by more than 0.001.
     */
    private boolean isMoving(Minecraft client) {
        if (client == null || client.f_91066_ == null || client.f_91074_ == null) {
            return false;
        }
        boolean movingKeys = client.f_91066_.f_92085_.m_90857_()
                || client.f_91066_.f_92087_.m_90857_()
                || client.f_91066_.f_92086_.m_90857_()
                || client.f_91066_.f_92088_.m_90857_();
        if (movingKeys) {
            return true;
        }

        float forward = client.f_91074_.f_20900_;
        float strafe = client.f_91074_.f_20902_;
        return Math.abs(forward) > 0.001F || Math.abs(strafe) > 0.001F;
    }

    private boolean isMainAnimationActive() {
        return PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != null;
    }

    /**
     * True only for a main clip named exactly "hand_in" or "hand_out".
     */
    private boolean isEquipClipActive() {
        if (!isMainAnimationActive()) {
            return false;
        }
        AnimationClip clip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (clip == null) {
            return false;
        }
        String name = clip.getName();
        return "hand_in".equals(name)
                || "hand_out".equals(name);
    }

    /**
     * Dual-handed when the manager reports it, or when neither an active arm nor a source arm is
     * set; either arm being present means one-armed.
     */
    private boolean isMainDualHanded() {
        if (!isMainAnimationActive()) {
            return false;
        }
        if (PunchyAnimationManager.isDualHandedActive()) {
            return true;
        }
        if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) {
            return false;
        }
        if (PunchyAnimationManager.getSourceArm() != null) {
            return false;
        }
        return PunchyAnimationManager.POSE_HANDLER.getActiveArm() == null;
    }

    /**
     * Arm to skip on the crawl clip: null for no main animation or a dual-handed one, else the
     * POSE_HANDLER active arm, falling back to the source arm.
     */
    private HumanoidArm resolveMainArm() {
        if (!isMainAnimationActive()) {
            return null;
        }
        if (isMainDualHanded()) {
            return null;
        }
        HumanoidArm active = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
        if (active != null) {
            return active;
        }
        return PunchyAnimationManager.getSourceArm();
    }

    /**
     * If the swim handler is not playing crawl, there is nothing to skip, so the remembered arm is
     * dropped without a blend-in.
     */
    private void suppressCrawlArmForMainAnimation() {
        PoseHandler handler = PunchyAnimationManager.SWIM_HANDLER;
        if (!handler.isPlaying()) {
            suppressedMainArm = null;
            return;
        }
        AnimationClip clip = handler.getCurrentClip();
        if (!PunchyAnimationManager.isClipNamed(clip, CRAWL_CLIP_NAME)) {
            suppressedMainArm = null;
            return;
        }

        HumanoidArm mainArm = resolveMainArm();
        boolean equipTransition = equipTransitionActiveThisTick;
        if (isEquipClipActive() && equipTransition) {
            HumanoidArm equipArm = resolveMainArm();
            if (equipArm != null) {
                mainArm = equipArm;
            }
        }
        // Skip the resolved arm and remember it so a later tick can blend it back in.
        if (mainArm != null) {
            handler.requestSkipArm(mainArm);
            suppressedMainArm = mainArm;
            return;
        }

        // No arm to skip and no equip transition: the previously skipped arm is restored now.
        if (suppressedMainArm != null && !equipTransition) {
            handler.requestBlendInArm(suppressedMainArm);
            suppressedMainArm = null;
        }
    }

    private boolean isEquipTransitionActive() {
        if (HandEquipStateMachine.isEquipInProgress()) {
            return true;
        }
        return HandEquipStateMachine.getActiveType() != null;
    }

    private boolean isEquipActiveRaw() {
        if (HandEquipStateMachine.isEquipInProgress()) {
            return true;
        }
        if (HandEquipStateMachine.getActiveType() != null) {
            return true;
        }
        return isEquipClipActive();
    }

    /**
     * Example: equip activity on tick 0 sets 6 and returns true; with no activity, ticks 1 to 6
     * decrement to 0 and still return true; tick 7 clears the sequence and returns false.
     */
    private boolean updateEquipSequenceState() {
        boolean activeNow = isEquipTransitionActive() || isEquipClipActive();
        if (activeNow) {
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
     * A rising edge of key mapping f_92093_ sets the longer hold and returns before stacks are
     * compared; otherwise a swap is inferred from the stored copies.
     */
    private boolean updateSwapHold(Minecraft client, LocalPlayer player) {
        if (player == null || client == null || client.f_91066_ == null) {
            swapHoldTicks = 0;
            return false;
        }
        boolean down = client.f_91066_.f_92093_.m_90857_();
        boolean pressed = down && !swapKeyDown;
        swapKeyDown = down;
        if (pressed) {
            swapHoldTicks = SWAP_HOLD_TICKS;
            return true;
        }

        ItemStack currentMain = player.m_21205_();
        ItemStack currentOff = player.m_21206_();
        boolean mainChanged = !isSameStack(lastMain, currentMain);
        boolean offChanged = !isSameStack(lastOff, currentOff);
        boolean swapDetected = false;

        if (mainChanged || offChanged) {
            boolean lastMainEmpty = isEmpty(lastMain);
            boolean lastOffEmpty = isEmpty(lastOff);
            boolean currentMainEmpty = isEmpty(currentMain);
            boolean currentOffEmpty = isEmpty(currentOff);

            // Swap patterns: two non-empty stacks exchanged, main moved into an empty off hand, or
            // off moved into an empty main hand.
            if (!lastMainEmpty && !lastOffEmpty && isSameStack(currentMain, lastOff)
                    && isSameStack(currentOff, lastMain)) {
                swapDetected = true;
            } else if (!lastMainEmpty && lastOffEmpty && currentMainEmpty
                    && isSameStack(currentOff, lastMain)) {
                swapDetected = true;
            } else if (lastMainEmpty && !lastOffEmpty && currentOffEmpty
                    && isSameStack(currentMain, lastOff)) {
                swapDetected = true;
            }
        }

        if (swapDetected) {
            // Set without decrementing this tick, so a detection always counts the full six extra
            // ticks.
            swapHoldTicks = EQUIP_RELEASE_TICKS;
        }

        boolean active = swapHoldTicks > 0;
        if (swapHoldTicks > 0 && !swapDetected) {
            swapHoldTicks--;
        }
        return active;
    }

    /**
     * Two empty or null stacks match, one empty never matches, else ItemStackCompat compares item
     * and components.
     */
    private boolean isSameStack(ItemStack first, ItemStack second) {
        if (isEmpty(first) && isEmpty(second)) {
            return true;
        }
        if (isEmpty(first) || isEmpty(second)) {
            return false;
        }
        return ItemStackCompat.isSameItemSameComponents(first, second);
    }

    private boolean isEmpty(ItemStack stack) {
        return stack == null || stack.m_41619_();
    }

    /**
     * Null and empty stacks are normalized to the ItemStack.f_41583_ constant, so the stored
     * copies are never null.
     */
    private ItemStack copyStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        return stack.m_41777_();
    }

    public static boolean shouldSuppressSwimForSwap() {
        return suppressSwimForSwap;
    }
}
