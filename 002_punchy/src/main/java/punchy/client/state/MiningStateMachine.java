/*
 * Drives the first-person main-hand mining animation once per client tick. It chooses between a
 * simple looping punch and a start/loop/end sequence, which is used when the held item's
 * "mining_v2" config entry resolves all three clips. tick reads the tracker's active flag and
 * consumes its trigger, then smooths the raw state with a minimum duration and a grace period.
 * Blacklisted hands and equip transitions clear all state. Both paths drive the shared
 * PunchyAnimationManager.POSE_HANDLER and mark the hand's persistent "mining" type in
 * ItemAnimationManager while active. The V2 path is a phase machine that advances as clips finish,
 * restarts when the item or entry changes, and speeds up its start clip on rapid triggers.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer.ToolKind;
import punchy.config.PunchyTuningConfig;

public class MiningStateMachine {
    /**
     * Minimum ticks a started clip keeps mining active: minStopTick is the trigger tick plus this,
     * so a trigger at tick 200 keeps mining true through tick 203 even if the tracker drops out.
     */
    private static final long MIN_MINING_DURATION_TICKS = 4L;
    /**
     * Trigger intervals of 1 tick or less map to the top start speed and intervals of 6 or more
     * map to the bottom; registerMiningV2Trigger interpolates between them.
     */
    private static final long MINING_V2_FASTEST_TRIGGER_TICKS = 1L;
    private static final long MINING_V2_SLOWEST_TRIGGER_TICKS = 6L;
    /**
     * Range for the V2 start-clip speed factor; RESPONSE is the fraction of the gap to the target
     * that each trigger covers.
     */
    private static final float MINING_V2_START_SPEED_MIN = 1.0F;
    private static final float MINING_V2_START_SPEED_MAX = 2.35F;
    private static final float MINING_V2_START_SPEED_RESPONSE = 0.45F;

    /**
     * Smoothed mining state from the previous tick; comparing it with this tick's state gives the
     * rising and falling edges that decide when to play or stop.
     */
    private boolean wasMining;
    /**
     * NONE is idle, START plays the start clip, LOOP repeats, LOOP_END_PENDING lets the current
     * loop cycle finish, and END plays the end clip until it is no longer current.
     */
    private enum MiningV2Phase {
        NONE,
        START,
        LOOP,
        LOOP_END_PENDING,
        END
    }

    /**
     * Tick of the last clip start, or -1 when cleared; it feeds shouldSkipBlendIn and minStopTick.
     */
    private long lastTriggerTick = -1L;
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4L;
    /**
     * Ticks spent keeping mining alive on a held attack key after the tracker stopped; capped at
     * MAX_GRACE_TICKS and zeroed when raw mining resumes.
     */
    private int stopGraceTicks = 0;
    private static final int MAX_GRACE_TICKS = 20;
    /**
     * Flags copied from the active config entry and read when the animation has to stop.
     */
    private boolean stopImmediateOnRelease;
    private boolean skipBlendOut;
    /**
     * Copy of the stack the last clip started with, compared by hasItemChanged so that an item
     * swap restarts the clip.
     */
    private ItemStack lastMiningStack = ItemStack.f_41583_;
    private long minStopTick = -1L;
    private MiningV2Phase miningV2Phase = MiningV2Phase.NONE;
    /**
     * Entry that started the current V2 run; it is compared by reference, so a different entry
     * object forces a restart.
     */
    private PunchyTuningConfig.CustomAnimationEntry miningV2Entry;
    private AnimationClip miningV2StartClip;
    private AnimationClip miningV2LoopClip;
    private AnimationClip miningV2EndClip;
    private ItemStack lastMiningV2Stack = ItemStack.f_41583_;
    /**
     * Tick of the previous V2 trigger, or -1 until the first trigger after a reset.
     */
    private long miningV2LastTriggerTick = -1L;
    /**
     * Current start-clip speed factor, kept between the min and max constants and reset to the
     * minimum.
     */
    private float miningV2StartSpeed = 1.0F;

    /**
     * The order of steps matters because each early return skips everything below it. Blacklisting
     * and equip transitions clear state, and a V2-capable item takes the phase path. Otherwise the
     * punch loop starts on a rising edge, restarts if the handler went idle or the item changed,
     * and stops on a falling edge.
     */
    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null || client.f_91072_ == null) {
            return;
        }
        ItemStack stack = client.f_91074_.m_21205_();

        // A blacklisted main hand drops the persistent type. If mining was active, it also
        // force-stops the clip and wipes both the legacy and the V2 state.
        if (PunchyAnimationManager.isHandBlacklisted(client, InteractionHand.MAIN_HAND)) {
            if (wasMining) {
                ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "mining");
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                stopMiningAnimation(client, true);
                clearMiningState();
                resetMiningV2();
            } else {
                ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "mining");
            }
            wasMining = false;
            return;
        }

        // rawMining is the tracker's flag gated by a player check; mining adds the
        // minimum-duration and grace smoothing on top of it.
        boolean rawMining = MiningActionTracker.isMiningActive() && (client.f_91074_ == null || !client.f_91074_.m_5833_());
        long now = currentTick();
        boolean mining = shouldKeepMiningActive(rawMining, client, now);
        // The trigger is consumed here, before any of the later early returns, so a trigger is
        // never carried to a later tick.
        boolean triggered = MiningActionTracker.consumeTrigger();
        if (HandEquipStateMachine.shouldTreatHandOutActive()) {
            clearMiningForEquipTransition();
            return;
        }
        // Staying on the V2 path while a phase runs lets a sequence finish even after the item
        // stops resolving a full V2 selection.
        boolean hasMiningV2 = hasMiningV2Entry(client, stack) || miningV2Phase != MiningV2Phase.NONE;
        // While an equip animation runs, mining proceeds only if abortEquipForAction succeeds;
        // otherwise this tick does nothing and wasMining stays as it was.
        if (mining && HandEquipStateMachine.isEquipInProgress() && !HandEquipStateMachine.abortEquipForAction(client)) {
            return;
        }
        if (triggered && hasMiningV2 && HandEquipStateMachine.isEquipInProgress() && !HandEquipStateMachine.abortEquipForAction(client)) {
            return;
        }
        if (hasMiningV2) {
            // For an idle V2-capable item with no input, only the persistent type is cleared and
            // no clip is touched.
            if (!mining && !triggered && miningV2Phase == MiningV2Phase.NONE) {
                ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "mining");
            } else {
                ItemAnimationManager.setPersistentType(InteractionHand.MAIN_HAND, "mining", Boolean.valueOf(true), true);
                tickMiningV2(client, stack, rawMining, mining, triggered);
            }
            wasMining = mining;
            return;
        }

        if (mining) {
            ItemAnimationManager.setPersistentType(InteractionHand.MAIN_HAND, "mining", Boolean.valueOf(true), true);
            PunchyAnimationManager.POSE_HANDLER.setLooping(true);
            // Restarts the punch when mining just began, when the looping clip stopped on its own,
            // or when the held item differs from the one the clip started with.
            if (!wasMining || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || hasItemChanged(lastMiningStack, stack)) {
                playPunch();
            }
        } else if (wasMining) {
            // On the falling edge, looping stops and stopMiningAnimation chooses between an
            // immediate stop and finishing the current cycle; then the legacy timing is cleared.
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "mining");
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            stopMiningAnimation(client, false);
            clearMiningState();
        } else {
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "mining");
        }

        wasMining = mining;
    }

    /**
     * A clip resolved from the stack's "mining" entry wins and applies that entry's loop speed.
     * Otherwise loop speed is cleared and a built-in clip is chosen by tool kind, with tridents
     * using their attack clip when one resolves. Playing a clip records the trigger tick, the
     * minimum stop tick and a copy of the stack.
     */
    private void playPunch() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        ItemStack stack = mc.f_91074_.m_21205_();
        ToolKind kind = ToolKindResolver.resolveItemKind(stack, ToolKind.INGREDIENT);
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "mining");
        AnimationClip clip = resolveCustomMiningClip(mc, stack, entry);
        if (clip == null) {
            CustomAnimationResolver.applyLoopSpeed(null);
            clip = PunchyAnimationManager.resolveHandedClip("punch", mc, InteractionHand.MAIN_HAND);
            if (stack.m_41720_() instanceof TridentItem) {
                AnimationClip tridentClip = PunchyAnimationManager.resolveHandedClip("attack_trident", mc, InteractionHand.MAIN_HAND);
                if (tridentClip != null) {
                    clip = tridentClip;
                }
            } else if (kind == ToolKind.PICKAXE || kind == ToolKind.HOE) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_foward", mc, InteractionHand.MAIN_HAND);
            } else if (kind == ToolKind.AXE) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_sideways", mc, InteractionHand.MAIN_HAND);
            } else if (kind == ToolKind.SHOVEL) {
                clip = PunchyAnimationManager.resolveHandedClip("mining_digging", mc, InteractionHand.MAIN_HAND);
            }
        } else {
            CustomAnimationResolver.applyLoopSpeed(entry);
        }
        if (clip != null) {
            stopImmediateOnRelease = CustomAnimationResolver.shouldStopImmediately(entry);
            skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(entry);
            HumanoidArm arm = PunchyAnimationManager.getMiningArm();
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
            // Blend-in is skipped when the previous start was at most FAST_TRIGGER_WINDOW_TICKS
            // ago, so rapid re-triggers snap in rather than ease in.
            boolean skipBlendIn = shouldSkipBlendIn() || CustomAnimationResolver.shouldSkipBlendIn(entry);
            PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn);
            lastTriggerTick = currentTick();
            minStopTick = lastTriggerTick + MIN_MINING_DURATION_TICKS;
            lastMiningStack = copyStack(stack);
        }
    }

    /**
     * Null or empty input returns the shared empty stack, so later comparisons never see null.
     */
    private ItemStack copyStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        return stack.m_41777_();
    }

    /**
     * Reports a change when the item differs, or when the tags differ after "Damage" is removed
     * from copies of both, so durability loss while mining does not restart the clip. Example: the
     * same pickaxe with Damage 3 and then 4 and no other tags gives two empty copies that compare
     * equal, so the result is false.
     */
    private boolean hasItemChanged(ItemStack previous, ItemStack current) {
        ItemStack prev = previous == null ? ItemStack.f_41583_ : previous;
        ItemStack now = current == null ? ItemStack.f_41583_ : current;
        if (!prev.m_150930_(now.m_41720_())) {
            return true;
        }
        CompoundTag prevTag = prev.m_41783_();
        CompoundTag nowTag = now.m_41783_();
        if (prevTag == null && nowTag == null) {
            return false;
        }
        // Copies are edited so the real stacks' tags stay untouched.
        CompoundTag prevCopy = prevTag == null ? null : prevTag.m_6426_();
        CompoundTag nowCopy = nowTag == null ? null : nowTag.m_6426_();
        if (prevCopy != null) {
            prevCopy.m_128473_("Damage");
        }
        if (nowCopy != null) {
            nowCopy.m_128473_("Damage");
        }
        // With no previous tag, a new tag counts as a change only if it still holds keys after
        // Damage is removed.
        if (prevCopy == null) {
            return nowCopy != null && !nowCopy.m_128456_();
        }
        return !prevCopy.equals(nowCopy);
    }

    /**
     * Returns null without an entry, so playPunch falls back to the built-in clips.
     */
    private AnimationClip resolveCustomMiningClip(Minecraft client, ItemStack stack, PunchyTuningConfig.CustomAnimationEntry entry) {
        if (stack == null || entry == null) {
            return null;
        }
        return CustomAnimationResolver.resolveNamedOrTypeFallback(stack, "mining", entry, client, InteractionHand.MAIN_HAND).clip();
    }

    /**
     * True only when the stack has a "mining_v2" entry whose start, loop and end names all resolve
     * to clips.
     */
    private boolean hasMiningV2Entry(Minecraft client, ItemStack stack) {
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "mining_v2");
        if (entry == null) {
            return false;
        }
        MiningV2Selection selection = resolveMiningV2Selection(client, stack, entry);
        return selection.isValid();
    }

    /**
     * In phase NONE without a valid selection, this behaves like the simple punch loop. Otherwise
     * it restarts from the start clip on first input, an item change or an entry change. It also
     * restarts from END on a new trigger, and in every other case it moves through the phases as
     * clips finish and as the attack key and target change.
     */
    private void tickMiningV2(Minecraft client, ItemStack stack, boolean rawMining, boolean mining, boolean triggered) {
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "mining_v2");
        MiningV2Selection selection = entry != null ? resolveMiningV2Selection(client, stack, entry) : MiningV2Selection.INVALID;
        // The loop continues only while the attack key is held and either this target check or
        // rawMining holds.
        boolean hasTrackableTarget = hasTrackableMiningTarget(client);

        // Registering the trigger first means a trigger that also starts the sequence already
        // plays at the updated start speed.
        if (triggered) {
            registerMiningV2Trigger();
        }

        if (miningV2Phase == MiningV2Phase.NONE) {
            if (!selection.isValid()) {
                if (mining) {
                    PunchyAnimationManager.POSE_HANDLER.setLooping(true);
                    if (!wasMining || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || hasItemChanged(lastMiningStack, stack)) {
                        playPunch();
                    }
                }
                return;
            }
            if (!mining && !triggered) {
                return;
            }
        }

        // The entry is compared by identity, so a new entry object with the same content still
        // counts as a restart.
        boolean needsRestart = miningV2Phase == MiningV2Phase.NONE
            || hasItemChanged(lastMiningV2Stack, stack)
            || miningV2Entry != entry;
        if (needsRestart) {
            // A restart with nothing playable returns the phase to NONE rather than keeping stale
            // clips.
            if (!selection.isValid()) {
                resetMiningV2();
                return;
            }
            miningV2Entry = entry;
            stopImmediateOnRelease = CustomAnimationResolver.shouldStopImmediately(entry);
            skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(entry);
            miningV2StartClip = selection.start();
            miningV2LoopClip = selection.loop();
            miningV2EndClip = selection.end();
            startMiningV2(selection.start());
            lastMiningV2Stack = copyStack(stack);
            lastMiningStack = copyStack(stack);
            return;
        }

        // When the stack no longer resolves an entry, the entry that started the run keeps
        // supplying the loop speed and stop flags.
        PunchyTuningConfig.CustomAnimationEntry activeEntry = entry != null ? entry : miningV2Entry;
        if (activeEntry != null) {
            CustomAnimationResolver.applyLoopSpeed(activeEntry);
            stopImmediateOnRelease = CustomAnimationResolver.shouldStopImmediately(activeEntry);
            skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(activeEntry);
        }

        // A click during the end clip replays the start clip from a hard reset instead of waiting
        // for the end clip to finish.
        if (triggered && miningV2Phase == MiningV2Phase.END) {
            restartMiningV2FromTrigger(selection.start());
            lastMiningV2Stack = copyStack(stack);
            lastMiningStack = copyStack(stack);
            return;
        }

        // The stacks are stored before the phase switch so that the next tick's item-change test
        // compares against this tick's stack.
        lastMiningV2Stack = copyStack(stack);
        lastMiningStack = copyStack(stack);

        PoseHandlerWrapper handler = new PoseHandlerWrapper();
        switch (miningV2Phase) {
            case START:
                // Speed is reapplied on every START tick, so triggers registered mid-clip speed up
                // the running start clip.
                applyMiningV2StartSpeed(selection.start());
                // When the start clip finishes, a held attack with a target or raw mining
                // continues to the loop; anything else goes to the end clip.
                if (!handler.isPlaying(selection.start())) {
                    if (isAttackDown(client) && (hasTrackableTarget || rawMining)) {
                        transitionToMiningV2Loop(selection.loop());
                    } else {
                        transitionToMiningV2End(miningV2EndClip);
                    }
                }
                break;
            case LOOP:
                if (isAttackDown(client) && (hasTrackableTarget || rawMining)) {
                    if (!handler.isPlaying(selection.loop())) {
                        transitionToMiningV2Loop(selection.loop());
                    } else {
                        // Re-asserting looping keeps the clip repeating if the flag was cleared
                        // elsewhere.
                        PunchyAnimationManager.POSE_HANDLER.setLooping(true);
                    }
                } else {
                    beginMiningV2LoopEnd();
                }
                break;
            case LOOP_END_PENDING:
                // Only a trigger with a target or raw mining restarts here; a trigger without
                // either leaves the phase waiting.
                if (triggered) {
                    if (rawMining || hasTrackableTarget) {
                        restartMiningV2FromTrigger(selection.start());
                    }
                } else if (handler.isPlaying(selection.loop())) {
                    // While the last loop cycle still runs, looping stays off so the clip ends at
                    // its natural end.
                    PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                } else {
                    transitionToMiningV2End(miningV2EndClip);
                }
                break;
            case END:
                // The phase returns to NONE only once the end clip is no longer the current clip.
                if (!handler.isPlaying(miningV2EndClip) && !handler.isCurrentOrBlending(miningV2EndClip)) {
                    resetMiningV2();
                }
                break;
        }
    }

    /**
     * Plays the start clip once, with no blend-in and at the trigger-scaled speed, then enters
     * START and arms the minimum stop window.
     */
    private void startMiningV2(AnimationClip startClip) {
        if (startClip == null) {
            return;
        }
        HumanoidArm arm = PunchyAnimationManager.getMiningArm();
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = resolveMiningV2StartSpeed(startClip);
        boolean skipBlendIn = true;
        PunchyAnimationManager.POSE_HANDLER.setBlendInDurationNext(0.0f);
        PunchyAnimationManager.POSE_HANDLER.play(startClip, speedMultiplier, skipBlendIn);
        miningV2Phase = MiningV2Phase.START;
        lastTriggerTick = currentTick();
        minStopTick = lastTriggerTick + MIN_MINING_DURATION_TICKS;
    }

    /**
     * resetImmediate comes first so the start clip begins fresh instead of blending from the
     * running end or loop pose.
     */
    private void restartMiningV2FromTrigger(AnimationClip startClip) {
        if (startClip == null) {
            return;
        }
        PunchyAnimationManager.POSE_HANDLER.resetImmediate();
        startMiningV2(startClip);
    }

    /**
     * When a clip is running, this blends from the live pose over 0.06 with smooth easing; when
     * the handler is idle, it starts the loop directly with no blend-in.
     */
    private void transitionToMiningV2Loop(AnimationClip loopClip) {
        if (loopClip == null) {
            return;
        }
        HumanoidArm arm = PunchyAnimationManager.getMiningArm();
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(true);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(loopClip);
        if (PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            PunchyAnimationManager.POSE_HANDLER.setBlendInDurationNext(0.06f);
            PunchyAnimationManager.POSE_HANDLER.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
            PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrentDynamic(loopClip, speedMultiplier, false);
        } else {
            PunchyAnimationManager.POSE_HANDLER.play(loopClip, speedMultiplier, true);
        }
        miningV2Phase = MiningV2Phase.LOOP;
    }

    private void transitionToMiningV2End(AnimationClip endClip) {
        transitionToMiningV2End(endClip, PoseHandler.BlendInEasing.SMOOTH, 0.08f);
    }

    /**
     * A missing end clip skips END and resets to NONE, and a negative blend duration is clamped to
     * zero.
     */
    private void transitionToMiningV2End(AnimationClip endClip, PoseHandler.BlendInEasing easing, float blendDuration) {
        if (endClip == null) {
            resetMiningV2();
            return;
        }
        HumanoidArm arm = PunchyAnimationManager.getMiningArm();
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(endClip);
        if (PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            PunchyAnimationManager.POSE_HANDLER.setBlendInDurationNext(Math.max(0.0f, blendDuration));
            PunchyAnimationManager.POSE_HANDLER.setBlendInEasingNext(easing);
            PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrentDynamic(endClip, speedMultiplier, false);
        } else {
            PunchyAnimationManager.POSE_HANDLER.play(endClip, speedMultiplier, true);
        }
        miningV2Phase = MiningV2Phase.END;
    }

    /**
     * On release, a stop-immediately entry jumps to the end clip with a 0.12 BACK-eased blend,
     * with zero blend-out when skipBlendOut is set. Otherwise the handler stops after the current
     * cycle and the phase waits in LOOP_END_PENDING.
     */
    private void beginMiningV2LoopEnd() {
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        if (stopImmediateOnRelease) {
            if (skipBlendOut) {
                PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
            }
            transitionToMiningV2End(miningV2EndClip, PoseHandler.BlendInEasing.BACK, 0.12f);
        } else {
            PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            miningV2Phase = MiningV2Phase.LOOP_END_PENDING;
        }
    }

    // Quicker successive triggers ease the start clip speed toward the maximum.
    private void registerMiningV2Trigger() {
        // Example from a reset speed of 1.0: a trigger 3 ticks after the previous one gives
        // normalized = 1 - (3-1)/(6-1) = 0.6, squared to 0.36, so the target is 1.0 + 0.36*1.35 =
        // 1.486. The stored speed then moves 45% of the way, to about 1.219. A 1-tick interval
        // targets 2.35; 6 or more ticks, or the first trigger after a reset, targets 1.0.
        long now = currentTick();
        float targetSpeed = 1.0f;
        if (miningV2LastTriggerTick >= 0L) {
            // Same-tick triggers count as one tick apart, so the interval is never zero or
            // negative.
            long intervalTicks = Math.max(1L, now - miningV2LastTriggerTick);
            float normalized = 1.0f - ((float) (intervalTicks - MINING_V2_FASTEST_TRIGGER_TICKS)
                / (float) (MINING_V2_SLOWEST_TRIGGER_TICKS - MINING_V2_FASTEST_TRIGGER_TICKS));
            normalized = Mth.m_14036_(normalized, 0.0f, 1.0f);
            // Squaring keeps the boost small for moderate intervals and makes it steep only near
            // the fastest rate.
            normalized *= normalized;
            targetSpeed = Mth.m_14179_(normalized, MINING_V2_START_SPEED_MIN, MINING_V2_START_SPEED_MAX);
        }

        miningV2StartSpeed = Mth.m_14179_(MINING_V2_START_SPEED_RESPONSE, miningV2StartSpeed, targetSpeed);
        miningV2StartSpeed = Mth.m_14036_(miningV2StartSpeed, MINING_V2_START_SPEED_MIN, MINING_V2_START_SPEED_MAX);
        miningV2LastTriggerTick = now;
    }

    /**
     * Multiplies the clip's own multiplier by the trigger-driven factor; for example, 1.2 times
     * 1.5 gives 1.8.
     */
    private float resolveMiningV2StartSpeed(AnimationClip startClip) {
        return PunchyAnimationManager.clipSpeedMultiplier(startClip) * miningV2StartSpeed;
    }

    private void applyMiningV2StartSpeed(AnimationClip startClip) {
        if (startClip == null) {
            return;
        }
        // Speed changes only while the start clip is current, so a loop or end clip is never sped
        // up here.
        if (PunchyAnimationManager.POSE_HANDLER.getCurrentClip() != startClip) {
            return;
        }

        PunchyAnimationManager.POSE_HANDLER.setSpeedMultiplier(resolveMiningV2StartSpeed(startClip));
    }

    /**
     * Requires lastTriggerTick above zero, so both the cleared value -1 and a 0 recorded without a
     * level count as no recent trigger. Example: a trigger at tick 100 skips blend-in through tick
     * 104 but not at tick 105.
     */
    private boolean shouldSkipBlendIn() {
        long now = currentTick();
        return lastTriggerTick > 0L && (now - lastTriggerTick) <= FAST_TRIGGER_WINDOW_TICKS;
    }

    /**
     * Mining stays on while rawMining holds, then until minStopTick, then for up to 20 more ticks
     * while the attack key is down. Releasing the key does not reset the grace counter; only
     * returning raw mining or clearMiningState resets it.
     */
    private boolean shouldKeepMiningActive(boolean rawMining, Minecraft client, long now) {
        if (rawMining) {
            stopGraceTicks = 0;
            return true;
        }
        if (wasMining && minStopTick >= 0L && now < minStopTick) {
            return true;
        }
        if (wasMining && isAttackDown(client) && stopGraceTicks < MAX_GRACE_TICKS) {
            stopGraceTicks++;
            return true;
        }
        return false;
    }

    /**
     * Reads the attack key mapping and returns false when the options are unavailable.
     */
    private boolean isAttackDown(Minecraft client) {
        return client.f_91066_ != null && client.f_91066_.f_92096_.m_90857_();
    }

    /**
     * forceReset bypasses the V2 handling. On the simple path, a stop-immediately entry ends the
     * clip now with a blend-out unless the attack key is still held, in which case the current
     * cycle finishes; skipBlendOut zeroes the next blend-out either way.
     */
    private void stopMiningAnimation(Minecraft client, boolean forceReset) {
        if (!forceReset && miningV2Phase != MiningV2Phase.NONE) {
            if (stopImmediateOnRelease && !isAttackDown(client)) {
                if (skipBlendOut) {
                    PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
                }
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                resetMiningV2();
                return;
            }
            transitionToMiningV2End(miningV2EndClip);
            return;
        }
        if (skipBlendOut) {
            PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
        }
        if (stopImmediateOnRelease && !isAttackDown(client)) {
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        } else {
            PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
        }
    }

    /**
     * Resets the simple-path timing and flags; V2 phase data is cleared separately by
     * resetMiningV2.
     */
    private void clearMiningState() {
        stopImmediateOnRelease = false;
        skipBlendOut = false;
        lastMiningStack = ItemStack.f_41583_;
        minStopTick = -1L;
        stopGraceTicks = 0;
        lastTriggerTick = -1L;
    }

    /**
     * Returns 0 when no level is loaded.
     */
    private long currentTick() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ == null ? 0L : mc.f_91073_.m_46467_();
    }

    /**
     * Returns to NONE and restores the start speed to its minimum, so the speed ramp begins again
     * with the next trigger.
     */
    private void resetMiningV2() {
        miningV2Phase = MiningV2Phase.NONE;
        miningV2Entry = null;
        miningV2StartClip = null;
        miningV2LoopClip = null;
        miningV2EndClip = null;
        lastMiningV2Stack = ItemStack.f_41583_;
        miningV2LastTriggerTick = -1L;
        miningV2StartSpeed = MINING_V2_START_SPEED_MIN;
    }

    /**
     * Runs while HandEquipStateMachine reports the hand out, and drops all state without touching
     * the pose handler.
     */
    private void clearMiningForEquipTransition() {
        ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "mining");
        wasMining = false;
        clearMiningState();
        resetMiningV2();
    }

    /**
     * Resolves the entry's start, loop and end names with the stack's preferred mix option; a
     * missing or blank name makes the whole selection INVALID.
     */
    private MiningV2Selection resolveMiningV2Selection(Minecraft client, ItemStack stack, PunchyTuningConfig.CustomAnimationEntry entry) {
        if (client == null || entry == null) {
            return MiningV2Selection.INVALID;
        }
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(stack);
        AnimationClip start = resolveNamedClip(CustomAnimationResolver.resolveStartName(entry), client, preferredOption);
        AnimationClip loop = resolveNamedClip(CustomAnimationResolver.resolveLoopingName(entry), client, preferredOption);
        AnimationClip end = resolveNamedClip(CustomAnimationResolver.resolveEndName(entry), client, preferredOption);
        if (start == null || loop == null || end == null) {
            return MiningV2Selection.INVALID;
        }
        return new MiningV2Selection(start, loop, end);
    }

    private AnimationClip resolveNamedClip(String name, Minecraft client, String preferredOption) {
        if (name == null || name.isBlank()) {
            return null;
        }
        return PunchyAnimationManager.resolveNamedClip(name, client, InteractionHand.MAIN_HAND, preferredOption);
    }

    /**
     * Only a block-type hit counts, and the block state at its position must be non-null with
     * m_60795_ false.
     */
    private boolean hasTrackableMiningTarget(Minecraft client) {
        if (client == null || client.f_91073_ == null || client.f_91077_ == null) {
            return false;
        }
        HitResult hit = client.f_91077_;
        if (hit.m_6662_() != HitResult.Type.BLOCK || !(hit instanceof BlockHitResult blockHit)) {
            return false;
        }
        BlockState state = client.f_91073_.m_8055_(blockHit.m_82425_());
        return state != null && !state.m_60795_();
    }

    /**
     * Holds the three clips resolved for a V2 entry; INVALID marks a failed resolution.
     */
    private record MiningV2Selection(AnimationClip start, AnimationClip loop, AnimationClip end) {
        private static final MiningV2Selection INVALID = new MiningV2Selection(null, null, null);

        private boolean isValid() {
            return start != null && loop != null && end != null;
        }
    }

    /**
     * Identity checks against the shared pose handler: isPlaying needs the handler running that
     * exact clip, while isCurrentOrBlending only needs that clip to be current.
     */
    private static final class PoseHandlerWrapper {

        private boolean isPlaying(AnimationClip clip) {
            return clip != null && PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
        }

        private boolean isCurrentOrBlending(AnimationClip clip) {
            return clip != null && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
        }
    }
}
