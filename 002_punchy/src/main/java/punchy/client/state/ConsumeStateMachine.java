/*
 * Drives the first-person eat/drink pose on the shared PunchyAnimationManager.POSE_HANDLER by
 * polling the player's use state once per tick. tick treats the player as consuming only while the
 * use key is held, an item is in use, and isConsumeStack accepts it. resolveConsumeClip then picks
 * either one clip or a start/loop/end set, which tickConsumeV2 walks through phase by phase.
 * Playback requests go through AnimationIntentCoordinator under SUSTAINED_USE, and ownsPlayback
 * ties the handler back to this machine through clip identity and playback id. When use stops, a
 * finishing stage holds equips back until the pose ends, and static volatile flags plus a copied
 * render stack expose that state to other classes.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.Hooks;
import punchy.client.api.ItemAsks;
import punchy.config.PunchyTuningConfig;

// Plays the eat/drink pose animations while a consumable is used in either the main hand or the
// off hand, either as a single clip or as a multi-phase (start/loop/end) "v2" animation.
public class ConsumeStateMachine {
    /**
     * How far before the start clip's end tickConsumeV2 asks for the loop handoff. A 1.0 s start
     * clip requests it from 0.75 s onward, because isNearClipEnd compares against max(0, length -
     * lead).
     */
    private static final float V2_LOOP_HANDOFF_REQUEST_LEAD_SECONDS = 0.25f;

    /**
     * Blend-in used for the first clip of a consume, whether that is a single clip or a v2 start
     * clip.
     */
    private static final float ENTRANCE_SECONDS     = 0.25f;
    /**
     * Blend-in for the loop and end phases, also passed as the blend time of the exact
     * start-to-loop handoff.
     */
    private static final float PHASE_BLEND_SECONDS  = 0.10f;
    /**
     * Blend-out when our playback finishes or is cancelled. It is replaced by 0 when the entry
     * asks to skip blend-out.
     */
    private static final float RETURN_SECONDS       = 0.25f;

    /**
     * Read by other classes through the static getters. It is true while a consume or its
     * finishing stage holds the pose, and is reset whenever there is no player.
     */
    private static volatile boolean equipBlockedByConsumeAnimation;
    /**
     * Set when a consume starts and kept through finishing. It is cleared at the top of tick once
     * the use key is up, so use stays suppressed until the key is released after a consume.
     */
    private static volatile boolean suppressUseAfterConsume;
    /**
     * Arm and copied stack drawn in place of the live hand item. clearForcedRenderStack resets
     * both together, and getForcedRenderStack returns the stack only for the matching arm.
     */
    private static volatile HumanoidArm forcedRenderArm;
    private static volatile ItemStack forcedRenderStack = ItemStack.EMPTY;

    /**
     * Consume state seen on the previous tick, used to detect when a consume starts and ends.
     */
    private boolean wasConsuming;
    private boolean finishingConsume;
    /**
     * Set when a finished consume should resync the rendered hand item at the clip's last frame.
     * swappedOnLastFrame makes sure that sync happens once.
     */
    private boolean swapOnLastFramePending;
    private boolean swappedOnLastFrame;
    /**
     * Together with consumePlaybackId, identifies the exact handler playback this machine started.
     * See ownsPlayback.
     */
    private AnimationClip activeClip;
    private long consumePlaybackId;
    private InteractionHand activeHand;
    /**
     * Chooses 0 rather than RETURN_SECONDS as the blend-out when stopping or finishing.
     */
    private boolean skipBlendOut;

    // Multi-phase consume state, used when the custom-animation entry is v2.
    private ConsumeV2Phase consumeV2Phase = ConsumeV2Phase.NONE;
    /**
     * Clips and entry of the running v2 selection. The entry is compared by identity in
     * tickConsumeV2 to detect a changed selection.
     */
    private AnimationClip consumeV2StartClip;
    private AnimationClip consumeV2LoopClip;
    private AnimationClip consumeV2EndClip;
    private PunchyTuningConfig.CustomAnimationEntry consumeV2Entry;
    /**
     * Copy of the stack seen on the last v2 tick. A change of item or components restarts the v2
     * sequence from the start clip.
     */
    private ItemStack lastConsumeV2Stack = ItemStack.EMPTY;
    /**
     * Copy of the hand stack taken when a consume succeeded. shouldReleaseFinishingForStack
     * compares the live hand against it while the last-frame swap is pending.
     */
    private ItemStack finishingResultStack = ItemStack.EMPTY;

    /**
     * The order matters: the finishing stage is handled first, then a hand change, then an equip
     * abort, then the active consume, and last the end of a consume. Each tick makes at most one
     * of these decisions final by returning early.
     */
    public void tick(Minecraft client) {
        // With no player, everything is dropped, static flags included, so that other classes stop
        // seeing a blocked equip or a forced render stack.
        if (client == null || client.player == null) {
            equipBlockedByConsumeAnimation = false;
            swappedOnLastFrame = false;
            swapOnLastFramePending = false;
            finishingConsume = false;
            wasConsuming = false;
            activeClip = null;
            activeHand = null;
            consumePlaybackId = 0L;
            finishingResultStack = ItemStack.EMPTY;
            suppressUseAfterConsume = false;
            resetConsumeV2();
            clearForcedRenderStack();
            return;
        }

        // Letting go of the use key is what lifts the post-consume use suppression.
        boolean useInputHeld = client.options != null && client.options.keyUse.isDown();
        if (!useInputHeld) {
            suppressUseAfterConsume = false;
        }
        boolean usingItem = client.player.isUsingItem();
        ItemStack usingStack = client.player.getUseItem();
        // Only enter (or stay in) the consume pose while the use button is still held.
        boolean consuming = usingItem && useInputHeld && isConsumeStack(usingStack);

        // A new consume during finishing clears the finishing state but leaves activeHand alone,
        // so the hand-swap check below still compares against the old hand.
        if (finishingConsume) {
            if (consuming) {
                finishingConsume = false;
                swapOnLastFramePending = false;
                swappedOnLastFrame = false;
                activeClip = null;
                skipBlendOut = false;
                resetConsumeV2();
                PunchyAnimationManager.clearSourceHand();
            }
            // The hand stack no longer matches the reference, for example because the player
            // switched items, so the pose is cut at once and equipping is unblocked.
            if (shouldReleaseFinishingForEquip(client)) {
                cancelConsumePlayback(PunchyAnimationManager.POSE_HANDLER);
                finishingConsume = false;
                swapOnLastFramePending = false;
                swappedOnLastFrame = false;
                activeClip = null;
                skipBlendOut = false;
                resetConsumeV2();
                PunchyAnimationManager.clearSourceHand();
                clearForcedRenderStack();
                equipBlockedByConsumeAnimation = false;
            }
            // Cleared on every finishing tick, just as it is on every consuming tick.
            UseActionTracker.clear();
            // After the reset above, activeClip is null, so ownsPlayback is false and control
            // falls through to the clean-up and then to the consume branch.
            boolean stillPlaying = ownsPlayback(PunchyAnimationManager.POSE_HANDLER);
            if (stillPlaying) {
                // ownsPlayback guarantees activeClip is non-null here. The 0.0001 tolerance
                // absorbs float time error: with a 1.2 s clip, a time of 1.19995 passes, and a
                // zero-length clip swaps at once.
                if (swapOnLastFramePending && !swappedOnLastFrame) {
                    float animTime = PunchyAnimationManager.POSE_HANDLER.getCurrentTime();
                    float animLength = activeClip.getLength();
                    if (animLength <= 0.0f || animTime >= animLength - 0.0001f) {
                        clearForcedRenderStack();
                        HandEquipStateMachine.requestRenderedSync();
                        swappedOnLastFrame = true;
                    }
                }
                // Returning keeps the rest of tick from running while the finishing pose plays
                // out.
                equipBlockedByConsumeAnimation = true;
                return;
            }
            // The finishing playback has ended. suppressUseAfterConsume stays true until the use
            // key goes up.
            finishingConsume = false;
            swapOnLastFramePending = false;
            swappedOnLastFrame = false;
            activeClip = null;
            activeHand = null;
            skipBlendOut = false;
            resetConsumeV2();
            PunchyAnimationManager.clearSourceHand();
            clearForcedRenderStack();
            suppressUseAfterConsume = true;
        }

        // getUsedItemHand may return null when nothing is in use, so the main hand is used
        // instead.
        InteractionHand hand = client.player.getUsedItemHand();
        if (hand == null) {
            hand = InteractionHand.MAIN_HAND;
        }

        // The consume moved to the other hand mid-use. Everything is torn down and this tick
        // starts no playback; the next tick sees wasConsuming as false and starts fresh on the new
        // hand.
        if (consuming && wasConsuming && activeHand != null && hand != activeHand) {
            interruptConsumeForHandSwap(client, hand);
            return;
        }

        if (consuming && HandEquipStateMachine.isEquipInProgress()) {
            // Try to cancel the equip cycle for the new eat/drink; wait if it can't be aborted.
            if (!HandEquipStateMachine.abortEquipForAction(client, hand)) {
                return;
            }
        }

        // Active consume: suppress use and block equips for as long as the pose may be on screen.
        if (consuming) {
            UseActionTracker.clear();
            suppressUseAfterConsume = true;
            equipBlockedByConsumeAnimation = true;
            InteractionHand effectiveHand = hand;
            // A blacklisted hand gets no pose at all. Our playback is cancelled if it was running
            // and every flag is released.
            if (PunchyAnimationManager.isHandBlacklisted(client, effectiveHand)) {
                if (wasConsuming) {
                    cancelConsumePlayback(PunchyAnimationManager.POSE_HANDLER);
                    PunchyAnimationManager.clearSourceHand();
                }
                wasConsuming = false;
                finishingConsume = false;
                activeClip = null;
                activeHand = null;
                equipBlockedByConsumeAnimation = false;
                resetConsumeV2();
                clearForcedRenderStack();
                return;
            }
            // A selection with any phase clip counts as v2. resolveConsumeClip returns only v2
            // selections whose three clips all resolved.
            ConsumeSelection selection = resolveConsumeClip(usingStack);
            if (selection.isV2()) {
                tickConsumeV2(client, effectiveHand, usingStack, selection);
            } else {
                AnimationClip clip = selection.clip;
                // The single clip is replayed only when the consume starts, the clip changes, or
                // the handler has stopped. Otherwise it keeps running untouched.
                if (clip != null && (!wasConsuming || activeClip != clip || !PunchyAnimationManager.POSE_HANDLER.isPlaying())) {
                    playConsume(client, effectiveHand, usingStack, clip, selection.entry);
                }
                // If the new item is a legacy clip but we were just v2, reset v2 state.
                if (consumeV2Phase != ConsumeV2Phase.NONE) {
                    // A legacy clip took over from a v2 selection, so the stale phase data is
                    // dropped.
                    resetConsumeV2();
                }
            }
            // Records this tick's state for next tick's start and end detection.
            wasConsuming = true;
            finishingConsume = false;
            swapOnLastFramePending = false;
            swappedOnLastFrame = false;
            activeHand = effectiveHand;
            return;
        }

        // The consume ended this tick.
        if (wasConsuming) {
            boolean functionalHandSwap = isFunctionalSwapDuringConsume(client);
            // Success means the item use ended by itself while the key was still held and the
            // consumed stack did not move to the other hand. Releasing the key makes useInputHeld
            // false, so that case counts as cancelled.
            boolean consumeSucceeded = !usingItem && useInputHeld && !functionalHandSwap;

            // With a v2 end clip, play the end clip out before finishing.
            if (consumeV2Phase != ConsumeV2Phase.NONE && consumeV2EndClip != null) {
                // With a v2 end clip, the end clip plays whether or not the consume succeeded. The
                // success flag only decides whether the last-frame swap happens.
                transitionToConsumeV2End(activeHand);
                beginFinishing(consumeSucceeded, client.player.getItemInHand(activeHand));
            } else if (consumeSucceeded) {
                // A successful single-clip consume lets the clip play to its end. The finishing
                // stage then holds equips until it stops.
                finishConsumePlayback(PunchyAnimationManager.POSE_HANDLER);
                beginFinishing(true, client.player.getItemInHand(activeHand));
            } else {
                // A cancelled consume blends out at once. After a functional hand swap, the
                // offhand transition is dropped and a rendered sync is requested so the moved item
                // shows correctly.
                cancelConsumePlayback(PunchyAnimationManager.POSE_HANDLER);
                finishingConsume = false;
                swapOnLastFramePending = false;
                swappedOnLastFrame = false;
                equipBlockedByConsumeAnimation = false;
                resetConsumeV2();
                clearForcedRenderStack();
                if (functionalHandSwap) {
                    HandEquipStateMachine.cancelOffhandTransitionForPoseOverride(client.player);
                    HandEquipStateMachine.requestRenderedSync();
                }
            }
        }
        // When no finishing stage started, the render override and equip block are released here
        // as well.
        wasConsuming = false;
        if (!finishingConsume) {
            swapOnLastFramePending = false;
            swappedOnLastFrame = false;
            equipBlockedByConsumeAnimation = false;
            resetConsumeV2();
            clearForcedRenderStack();
        }
    }

    public static boolean isEquipBlockedByConsumeAnimation() {
        return equipBlockedByConsumeAnimation;
    }

    public static boolean isUseSuppressedAfterConsume() {
        return suppressUseAfterConsume;
    }

    /**
     * Returns EMPTY unless a non-empty forced stack is recorded for this exact arm, so callers
     * fall back to the live item.
     */
    public static ItemStack getForcedRenderStack(HumanoidArm arm) {
        if (arm == null) {
            return ItemStack.EMPTY;
        }
        if (forcedRenderArm != arm || forcedRenderStack == null || forcedRenderStack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        return forcedRenderStack;
    }

    /**
     * Maps the forced stack's use animation to "useDrink" or "useEat", the same type keys
     * resolveConsumeClip uses. It returns null for any other animation or arm.
     */
    public static String getForcedConsumeTypeForArm(HumanoidArm arm) {
        if (arm == null) {
            return null;
        }
        if (forcedRenderArm != arm || forcedRenderStack == null || forcedRenderStack.isEmpty()) {
            return null;
        }
        // Eat/drink type taken from the forced render stack rather than the player's use state.
        net.minecraft.world.item.UseAnim anim = forcedRenderStack.getUseAnimation();
        if (anim == net.minecraft.world.item.UseAnim.DRINK) return "useDrink";
        if (anim == net.minecraft.world.item.UseAnim.EAT)   return "useEat";
        return null;
    }

    /**
     * Does nothing without a player, a hand, or a non-empty source, which leaves any earlier
     * forced stack in place.
     */
    private void updateForcedRenderStack(InteractionHand hand, ItemStack sourceStack) {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.player == null || hand == null) {
            return;
        }
        HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        ItemStack stack = sourceStack;
        if (stack == null || stack.isEmpty()) {
            return;
        }
        // A copy is stored so later changes to the live stack do not alter what is drawn.
        forcedRenderArm = arm;
        forcedRenderStack = stack.copy();
    }

    private static void clearForcedRenderStack() {
        forcedRenderArm = null;
        forcedRenderStack = ItemStack.EMPTY;
    }

    /**
     * The arm and the resume decision are computed now. Setting the source hand, the render
     * override and the arm, and starting playback, are handed to AnimationIntentCoordinator as one
     * task.
     */
    private void original$playConsume(
            Minecraft client,
            InteractionHand hand,
            ItemStack sourceStack,
            AnimationClip clip,
            PunchyTuningConfig.CustomAnimationEntry entry) {
        final HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        // The time is kept only when the same hand keeps using the same item and components in
        // single-clip mode while we still own the playback. This avoids restarting the clip when
        // the same selection is played again.
        final boolean resumeSameSelection = wasConsuming
            && activeHand == hand
            && consumeV2Phase == ConsumeV2Phase.NONE
            && ownsPlayback(PunchyAnimationManager.POSE_HANDLER)
            && ItemStack.isSameItemSameComponents(forcedRenderStack, sourceStack);
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
            PunchyAnimationManager.setSourceHand(client, hand);
            updateForcedRenderStack(hand, sourceStack);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            playConsumePlayback(PunchyAnimationManager.POSE_HANDLER, clip, entry, resumeSameSelection);
        });
    }

    /**
     * A selection missing any of its three clips resets the v2 state and plays nothing.
     */
    private void tickConsumeV2(
            Minecraft client,
            InteractionHand hand,
            ItemStack stack,
            ConsumeSelection selection) {
        if (!selection.isV2Valid()) {
            resetConsumeV2();
            return;
        }
        // Any change restarts from the start clip: no phase yet, a different entry object, lost
        // ownership, or a different item or components.
        boolean selectionChanged = consumeV2Phase == ConsumeV2Phase.NONE
            || consumeV2Entry != selection.entry
            || !ownsPlayback(PunchyAnimationManager.POSE_HANDLER)
            || hasConsumeStackChanged(lastConsumeV2Stack, stack);
        if (selectionChanged) {
            consumeV2Entry = selection.entry;
            consumeV2StartClip = selection.start;
            consumeV2LoopClip = selection.loop;
            consumeV2EndClip = selection.end;
            skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(selection.entry);
            startConsumeV2(client, hand, stack, consumeV2StartClip, selection.entry);
            lastConsumeV2Stack = copyStack(stack);
            return;
        }
        // Refreshed every tick so blend-out follows the current entry.
        skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(selection.entry);
        PoseHandlerWrapper handler = new PoseHandlerWrapper();
        switch (consumeV2Phase) {
            case START -> {
                // The handoff is also requested when the start clip has already stopped, because
                // isNearClipEnd returns true for a clip that is not playing.
                if (handler.isNearClipEnd(consumeV2StartClip, V2_LOOP_HANDOFF_REQUEST_LEAD_SECONDS)) {
                    transitionToConsumeV2Loop(client, hand, consumeV2LoopClip, selection.entry, true);
                }
            }
            case LOOP -> {
                // The loop clip is restarted with a blended, non-exact transition if the handler
                // is no longer playing it.
                if (!handler.isPlaying(consumeV2LoopClip)) {
                    // Defensive: restart the loop if something stopped it unexpectedly.
                    transitionToConsumeV2Loop(client, hand, consumeV2LoopClip, selection.entry, false);
                } else {
                    PunchyAnimationManager.POSE_HANDLER.setLooping(true);
                }
            }
            case END -> {
                // The end clip is neither playing nor current, so nothing of it remains, not even
                // a blend-out.
                if (!handler.isPlaying(consumeV2EndClip) && !handler.isCurrentOrBlending(consumeV2EndClip)) {
                    // End anim has fully handed off to neutral — drop v2 state.
                    resetConsumeV2();
                }
            }
            case NONE -> { /* legacy path, not handled here */ }
        }
        // Stored after each phase tick so the next tick can detect a stack change.
        lastConsumeV2Stack = copyStack(stack);
    }

    /**
     * Sets the source hand, the render override and the arm, then starts the v2 start clip through
     * AnimationIntentCoordinator. It does nothing without a client or a start clip.
     */
    private void original$startConsumeV2(
            Minecraft client,
            InteractionHand hand,
            ItemStack sourceStack,
            AnimationClip startClip,
            PunchyTuningConfig.CustomAnimationEntry entry) {
        if (client == null || startClip == null) {
            return;
        }
        final HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
            PunchyAnimationManager.setSourceHand(client, hand);
            updateForcedRenderStack(hand, sourceStack);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            startConsumeV2Playback(PunchyAnimationManager.POSE_HANDLER, startClip, entry);
        });
    }

    /**
     * For the exact handoff, the coordinator task checks ownership again when it runs, because the
     * start clip may have been taken over in the meantime. The restart path plays regardless.
     */
    private void transitionToConsumeV2Loop(
            Minecraft client,
            InteractionHand hand,
            AnimationClip loopClip,
            PunchyTuningConfig.CustomAnimationEntry entry,
            boolean exactStartHandoff) {
        if (client == null || loopClip == null) {
            return;
        }
        final HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
            if (exactStartHandoff && !ownsPlayback(PunchyAnimationManager.POSE_HANDLER)) {
                return;
            }
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            transitionToConsumeV2LoopPlayback(PunchyAnimationManager.POSE_HANDLER, loopClip, entry, exactStartHandoff);
        });
    }

    /**
     * Called from tick just before beginFinishing, once use has stopped. The end clip is captured
     * now, while consumeV2Entry is read when the coordinator task runs.
     */
    private void transitionToConsumeV2End(InteractionHand hand) {
        if (consumeV2EndClip == null) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        InteractionHand effectiveHand = hand == null ? InteractionHand.MAIN_HAND : hand;
        final HumanoidArm arm = client == null ? null : PunchyAnimationManager.getUseArm(client, effectiveHand);
        AnimationClip endClip = consumeV2EndClip;
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
            // The end clip plays only over a playback this machine still owns.
            if (!ownsPlayback(PunchyAnimationManager.POSE_HANDLER)) {
                return;
            }
            if (client != null) {
                PunchyAnimationManager.setSourceHand(client, effectiveHand);
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            }
            endConsumeV2Playback(PunchyAnimationManager.POSE_HANDLER, endClip, consumeV2Entry);
        });
    }

    /**
     * All three checks are needed. The playback id rejects a later replay of the same clip object
     * by another caller, and accepting blend-out keeps ownership during the return to neutral.
     */
    boolean ownsPlayback(PoseHandler handler) {
        return activeClip != null
            && handler.getCurrentClip() == activeClip
            && handler.getPlaybackId() == consumePlaybackId
            && (handler.isPlaying() || handler.isBlendOutActive());
    }

    /**
     * Enters the finishing stage. The result stack is kept only when the last-frame swap is
     * wanted; otherwise finishingResultStack is EMPTY.
     */
    void beginFinishing(boolean swapOnLastFrame, ItemStack resultStack) {
        finishingConsume = true;
        swapOnLastFramePending = swapOnLastFrame;
        finishingResultStack = swapOnLastFrame ? copyStack(resultStack) : ItemStack.EMPTY;
        swappedOnLastFrame = false;
        equipBlockedByConsumeAnimation = true;
        suppressUseAfterConsume = true;
    }

    /**
     * Single-clip mode is the NONE phase: it may hold its last frame, does not loop, and requests
     * no stop.
     */
    void playConsumePlayback(
            PoseHandler handler,
            AnimationClip clip,
            PunchyTuningConfig.CustomAnimationEntry entry,
            boolean preserveSamePhaseTime) {
        playConsumePhase(handler, clip, entry, ConsumeV2Phase.NONE, preserveSamePhaseTime, ENTRANCE_SECONDS);
    }

    /**
     * The start phase never resumes a time and blends in over ENTRANCE_SECONDS.
     */
    void startConsumeV2Playback(
            PoseHandler handler,
            AnimationClip clip,
            PunchyTuningConfig.CustomAnimationEntry entry) {
        playConsumePhase(handler, clip, entry, ConsumeV2Phase.START, false, ENTRANCE_SECONDS);
    }

    /**
     * Returns true when the loop clip is now the playing clip. An exact handoff switches on the
     * current tick; if that fails while the start clip still plays, it returns false so
     * tickConsumeV2 tries again next tick.
     */
    boolean transitionToConsumeV2LoopPlayback(
            PoseHandler handler,
            AnimationClip clip,
            PunchyTuningConfig.CustomAnimationEntry entry,
            boolean exactStartHandoff) {
        if (exactStartHandoff) {
            if (!ownsPlayback(handler) || consumeV2Phase != ConsumeV2Phase.START) {
                return false;
            }
            // Asks the handler to switch to the loop within this tick, using the loop's speed
            // multiplier, the global animation speed and PHASE_BLEND_SECONDS.
            boolean exactLoopBoundary = handler.handoffToLoopAtCurrentTick(
                clip,
                consumeSpeedMultiplier(clip),
                0.05f,
                PunchyAnimationManager.ANIMATION_SPEED,
                PHASE_BLEND_SECONDS);
            if (!exactLoopBoundary && handler.isPlaying()) {
                return false;
            }
            if (exactLoopBoundary) {
                trackPlayback(handler, clip, ConsumeV2Phase.LOOP, entry);
                return true;
            }
        }

        // Reached when no exact handoff was asked for, or when the start clip has already stopped:
        // the loop is played with a normal blend.
        playConsumePhase(handler, clip, entry, ConsumeV2Phase.LOOP, false, PHASE_BLEND_SECONDS);
        return handler.isPlaying() && handler.getCurrentClip() == clip;
    }

    void endConsumeV2Playback(
            PoseHandler handler,
            AnimationClip clip,
            PunchyTuningConfig.CustomAnimationEntry entry) {
        // An end phase is started only on top of our own playback.
        if (!ownsPlayback(handler)) {
            return;
        }
        playConsumePhase(handler, clip, entry, ConsumeV2Phase.END, false, PHASE_BLEND_SECONDS);
    }

    /**
     * The handler is unfrozen first. Blend-in is skipped only on a cold start, meaning nothing is
     * playing or blending out, and only for the START or NONE phase when the entry asks for it.
     */
    private void playConsumePhase(
            PoseHandler handler,
            AnimationClip clip,
            PunchyTuningConfig.CustomAnimationEntry entry,
            ConsumeV2Phase phase,
            boolean preserveSamePhaseTime,
            float blendSeconds) {
        if (clip == null) {
            return;
        }
        // The time is resumed only when the caller asks, we own the playback, and it is still
        // playing; otherwise the clip starts at 0.
        boolean resumeSamePlayback = preserveSamePhaseTime && ownsPlayback(handler) && handler.isPlaying();
        float localTime = resumeSamePlayback ? handler.getCurrentTime() : 0.0f;
        float expressionTime = resumeSamePlayback ? handler.getExpressionTime() : 0.0f;
        // Holding the last frame applies only to single clips, since v2 phases hand over to each
        // other.
        boolean holdOnLastFrame = phase == ConsumeV2Phase.NONE && clip.isHoldOnLastFrame();
        boolean coldCustomStart = !handler.isPlaying() && !handler.isBlendOutActive();
        boolean skipBlendIn = coldCustomStart
            && CustomAnimationResolver.shouldSkipBlendIn(entry)
            && (phase == ConsumeV2Phase.START || phase == ConsumeV2Phase.NONE);

        handler.setFrozen(false);
        if (skipBlendIn) {
            handler.playAtTime(clip, consumeSpeedMultiplier(clip), true, holdOnLastFrame, localTime);
        } else {
            handler.setBlendInDurationNext(blendSeconds);
            handler.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
            handler.setBlendInRealTimeNext();
            handler.playVariationAtTime(
                clip,
                consumeSpeedMultiplier(clip),
                holdOnLastFrame,
                localTime,
                expressionTime,
                resumeSamePlayback);
        }
        // Only LOOP repeats. START and END ask the handler to stop after the current pass so they
        // do not restart.
        handler.setLooping(phase == ConsumeV2Phase.LOOP);
        if (phase == ConsumeV2Phase.START || phase == ConsumeV2Phase.END) {
            handler.requestStopAfterCurrent();
        }
        trackPlayback(handler, clip, phase, entry);
    }

    /**
     * Ownership is recorded only if the handler really started this clip. Otherwise activeClip and
     * consumePlaybackId keep pointing at the earlier playback.
     */
    private void trackPlayback(
            PoseHandler handler,
            AnimationClip clip,
            ConsumeV2Phase phase,
            PunchyTuningConfig.CustomAnimationEntry entry) {
        if (!handler.isPlaying() || handler.getCurrentClip() != clip) {
            return;
        }

        activeClip = clip;
        consumePlaybackId = handler.getPlaybackId();
        consumeV2Phase = phase;
        skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(entry);
        // The finish blend-out is 0 or RETURN_SECONDS (0.25 s), depending on the entry.
        handler.setSmoothBlendOutOnFinish(skipBlendOut ? 0.0f : RETURN_SECONDS);
    }

    /**
     * Lets an owned clip end on its own: looping is turned off, the last-frame hold is released,
     * and the handler stops after this pass.
     */
    void finishConsumePlayback(PoseHandler handler) {
        if (!ownsPlayback(handler)) {
            return;
        }
        handler.setLooping(false);
        handler.releaseHold();
        handler.requestStopAfterCurrent();
    }

    /**
     * Stops an owned playback at once, blending back to neutral unless skipBlendOut is set.
     */
    void cancelConsumePlayback(PoseHandler handler) {
        if (!ownsPlayback(handler)) {
            return;
        }
        handler.setLooping(false);
        handler.stopImmediateWithSmoothBlendOut(skipBlendOut ? 0.0f : RETURN_SECONDS);
    }

    /**
     * The built-in use_eat and use_drink clips run at 1.0. Other clips are divided by
     * ANIMATION_SPEED floored at 0.01: a speed of 2.0 gives 0.5, and a speed of 0 gives 100.
     */
    private static float consumeSpeedMultiplier(AnimationClip clip) {
        String name = clip.getName();
        if ("use_eat".equals(name) || "use_drink".equals(name)) {
            return 1.0f;
        }
        return 1.0f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
    }

    /**
     * Null is treated as EMPTY. Item and components are compared, not the count.
     */
    private boolean hasConsumeStackChanged(ItemStack previous, ItemStack current) {
        ItemStack left = previous == null ? ItemStack.EMPTY : previous;
        ItemStack right = current == null ? ItemStack.EMPTY : current;
        return !ItemStack.isSameItemSameComponents(left, right);
    }

    private ItemStack copyStack(ItemStack stack) {
        return stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack.copy();
    }

    /**
     * Clears only the phase data; activeClip and the playback id are left untouched.
     */
    private void resetConsumeV2() {
        consumeV2Phase = ConsumeV2Phase.NONE;
        consumeV2StartClip = null;
        consumeV2LoopClip = null;
        consumeV2EndClip = null;
        consumeV2Entry = null;
        lastConsumeV2Stack = ItemStack.EMPTY;
    }

    // Built-in check used by isConsumeStack when no item role overrides it.
    public static boolean original$isConsumeStack(ItemStack stack) {
        // Null or empty stacks are never consume items.
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        // Throwables are not held consume items even if they expose a drink-style use animation.
        if (isThrowableDrinkLikeStack(stack)) {
            // Throwable items are excluded even when their use animation is drink-like.
            return false;
        }
        // Anything with an eat or drink use animation counts as consumable.
        UseAnim use = stack.getUseAnimation();
        return use == UseAnim.EAT || use == UseAnim.DRINK;
    }

    /**
     * Items excluded from consume handling by isThrowableDrinkLikeStack.
     */
    private static boolean isThrowableDrinkLikeStack(ItemStack stack) {
        return stack.is(Items.SPLASH_POTION)
            || stack.is(Items.LINGERING_POTION)
            || stack.is(Items.EXPERIENCE_BOTTLE)
            || stack.is(Items.SNOWBALL)
            || stack.is(Items.EGG)
            || stack.is(Items.ENDER_PEARL)
            || stack.is(Items.ENDER_EYE);
    }

    /**
     * The lookup order is an explicit v2 entry, an explicit legacy entry, a legacy entry with
     * defaults, then a v2 entry with defaults. After those comes the built-in handed eat or drink
     * clip, and other use animations get a null clip.
     */
    private ConsumeSelection resolveConsumeClip(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return ConsumeSelection.single(null, null);
        }

        UseAnim useAnimation = stack.getUseAnimation();
        Minecraft client = Minecraft.getInstance();
        // The hand the item is used from picks the handed clip variant, with the main hand as the
        // fallback.
        InteractionHand renderHand = client != null && client.player != null
            ? client.player.getUsedItemHand()
            : InteractionHand.MAIN_HAND;
        if (renderHand == null) {
            renderHand = InteractionHand.MAIN_HAND;
        }
        // A v2 entry is accepted only when all three of its clips resolve; otherwise the search
        // goes on.
        PunchyTuningConfig.CustomAnimationEntry v2EntryExplicit = findConsumeV2Entry(stack, useAnimation, false);
        if (v2EntryExplicit != null) {
            ConsumeSelection v2Selection = resolveConsumeV2Selection(client, renderHand, stack, v2EntryExplicit);
            if (v2Selection.isV2Valid()) {
                return v2Selection;
            }
        }
        PunchyTuningConfig.CustomAnimationEntry explicitEntry = findConsumeLegacyEntry(stack, useAnimation, false);
        if (explicitEntry != null) {
            // This point is reached only for EAT or DRINK, since findConsumeLegacyEntry returns
            // null for anything else, so the ternary covers every case.
            String typeKey = useAnimation == UseAnim.EAT ? "useEat" : "useDrink";
            CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                stack,
                typeKey,
                explicitEntry,
                client,
                renderHand);
            if (lookup.clip() != null) {
                return ConsumeSelection.single(lookup.clip(), explicitEntry);
            }
        }
        // Same as the explicit lookup above, but defaults are included.
        PunchyTuningConfig.CustomAnimationEntry entry = findConsumeLegacyEntry(stack, useAnimation, true);
        if (entry != null) {
            String typeKey = useAnimation == UseAnim.EAT ? "useEat" : "useDrink";
            CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                stack,
                typeKey,
                entry,
                client,
                renderHand);
            if (lookup.clip() != null) {
                return ConsumeSelection.single(lookup.clip(), entry);
            }
        }
        PunchyTuningConfig.CustomAnimationEntry v2EntryMerged = findConsumeV2Entry(stack, useAnimation, true);
        if (v2EntryMerged != null) {
            ConsumeSelection v2Selection = resolveConsumeV2Selection(client, renderHand, stack, v2EntryMerged);
            if (v2Selection.isV2Valid()) {
                return v2Selection;
            }
        }
        if (useAnimation == UseAnim.EAT) {
            return ConsumeSelection.single(PunchyAnimationManager.resolveHandedClip(
                "use_eat",
                client,
                renderHand), null);
        }
        if (useAnimation == UseAnim.DRINK) {
            return ConsumeSelection.single(PunchyAnimationManager.resolveHandedClip(
                "use_drink",
                client,
                renderHand), null);
        }
        return ConsumeSelection.single(null, null);
    }

    /**
     * Keys are tried in order and the first match wins. "useitem_v2" is shared by eating and
     * drinking; other use animations return null.
     */
    private PunchyTuningConfig.CustomAnimationEntry findConsumeV2Entry(ItemStack stack, UseAnim useAnimation, boolean includeDefaults) {
        if (useAnimation == UseAnim.EAT) {
            PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "eating", includeDefaults);
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "eating_v2", includeDefaults);
            }
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "useitem_v2", includeDefaults);
            }
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "useeat_v2", includeDefaults);
            }
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "use_eat_v2", includeDefaults);
            }
            return entry;
        } else if (useAnimation == UseAnim.DRINK) {
            PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "drinking", includeDefaults);
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "drinking_v2", includeDefaults);
            }
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "useitem_v2", includeDefaults);
            }
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "usedrink_v2", includeDefaults);
            }
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "use_drink_v2", includeDefaults);
            }
            return entry;
        }
        return null;
    }

    /**
     * For each use animation, the camelCase key is tried before the snake_case one.
     */
    private PunchyTuningConfig.CustomAnimationEntry findConsumeLegacyEntry(ItemStack stack, UseAnim useAnimation, boolean includeDefaults) {
        if (useAnimation == UseAnim.EAT) {
            PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useEat", includeDefaults);
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "use_eat", includeDefaults);
            }
            return entry;
        }
        if (useAnimation == UseAnim.DRINK) {
            PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useDrink", includeDefaults);
            if (entry == null) {
                entry = CustomAnimationResolver.findEntry(stack, "use_drink", includeDefaults);
            }
            return entry;
        }
        return null;
    }

    /**
     * True only while consuming with a clip this machine started; the finishing stage counts as
     * inactive.
     */
    public boolean isActive() {
        return wasConsuming && activeClip != null;
    }

    /**
     * Checks the item now in the consuming hand against the finishing reference.
     */
    private boolean shouldReleaseFinishingForEquip(Minecraft client) {
        if (!finishingConsume || client == null || client.player == null || activeHand == null) {
            return false;
        }
        ItemStack current = client.player.getItemInHand(activeHand);
        return shouldReleaseFinishingForStack(current);
    }

    /**
     * While the swap is pending, the reference is the result stack, even if empty. Otherwise it is
     * the forced render stack, and an empty one never releases. After eating the last item, an
     * empty hand matches the empty result, but switching to another item releases.
     */
    boolean shouldReleaseFinishingForStack(ItemStack currentHandStack) {
        ItemStack reference = swapOnLastFramePending ? finishingResultStack : forcedRenderStack;
        if (!swapOnLastFramePending && (reference == null || reference.isEmpty())) {
            return false;
        }
        ItemStack current = currentHandStack == null ? ItemStack.EMPTY : currentHandStack;
        return !ItemStack.isSameItemSameComponents(reference, current);
    }

    /**
     * Tears everything down, including use suppression, so the new hand can start a consume on the
     * next tick.
     */
    private void interruptConsumeForHandSwap(Minecraft client, InteractionHand newHand) {
        cancelConsumePlayback(PunchyAnimationManager.POSE_HANDLER);
        PunchyAnimationManager.clearSourceHand();

        wasConsuming = false;
        finishingConsume = false;
        swapOnLastFramePending = false;
        swappedOnLastFrame = false;
        activeClip = null;
        activeHand = null;
        skipBlendOut = false;
        suppressUseAfterConsume = false;
        equipBlockedByConsumeAnimation = false;
        resetConsumeV2();
        clearForcedRenderStack();

        HandEquipStateMachine.cancelOffhandTransitionForPoseOverride(client.player);
        HandEquipStateMachine.requestRenderedSync();
        // A move to the off hand also runs the pickup equip cycle for that hand.
        if (newHand == InteractionHand.OFF_HAND) {
            HandEquipStateMachine.triggerPickupEquipCycle(client, InteractionHand.OFF_HAND);
        }
    }

    /**
     * True when the consumed item left the consuming hand and now matches the other hand, as when
     * food is swapped to the off hand mid-use. Without a recorded consumed stack this is false.
     */
    private boolean isFunctionalSwapDuringConsume(Minecraft client) {
        if (client == null || client.player == null || activeHand == null) {
            return false;
        }
        ItemStack consumeStackRef = forcedRenderStack == null ? ItemStack.EMPTY : forcedRenderStack;
        if (consumeStackRef.isEmpty()) {
            return false;
        }

        ItemStack oldHandStack = client.player.getItemInHand(activeHand);
        InteractionHand oppositeHand = activeHand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack oppositeHandStack = client.player.getItemInHand(oppositeHand);

        return !ItemStack.isSameItemSameComponents(consumeStackRef, oldHandStack)
            && ItemStack.isSameItemSameComponents(consumeStackRef, oppositeHandStack);
    }

    /**
     * Resolves the start, loop and end names with the entry's preferred mix option. A selection is
     * returned even with missing clips, and the caller checks isV2Valid.
     */
    private ConsumeSelection resolveConsumeV2Selection(
            Minecraft client,
            InteractionHand hand,
            ItemStack stack,
            PunchyTuningConfig.CustomAnimationEntry entry) {
        if (client == null || entry == null) {
            return ConsumeSelection.single(null, null);
        }
        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForEntry(stack, entry);
        AnimationClip start = resolveNamedClip(CustomAnimationResolver.resolveStartName(entry), client, hand, preferredOption);
        AnimationClip loop = resolveNamedClip(CustomAnimationResolver.resolveLoopingName(entry), client, hand, preferredOption);
        AnimationClip end = resolveNamedClip(CustomAnimationResolver.resolveEndName(entry), client, hand, preferredOption);
        return ConsumeSelection.v2(start, loop, end, entry);
    }

    /**
     * A null or blank name resolves to no clip rather than reaching the manager.
     */
    private AnimationClip resolveNamedClip(String clipName, Minecraft client, InteractionHand hand, String preferredOption) {
        if (clipName == null || clipName.isBlank()) {
            return null;
        }
        return PunchyAnimationManager.resolveNamedClip(clipName, client, hand, preferredOption);
    }

    /**
     * A non-null ItemAsks role answer decides first; otherwise the built-in eat/drink test
     * applies.
     */
    public static boolean isConsumeStack(ItemStack stack) {
        Boolean idOverride = ItemAsks.role(stack, "consume");
        if (idOverride != null) return idOverride;
        return original$isConsumeStack(stack);
    }

    // Fires consume_start when a consume begins.
    private void playConsume(Minecraft client, InteractionHand hand, ItemStack sourceStack,
                             AnimationClip clip,
                             PunchyTuningConfig.CustomAnimationEntry entry) {
        // Captured before playback so consume_start fires only on the tick a consume begins. The
        // hook receives 2 for the off hand and 1 for the main hand.
        boolean startingConsume = !wasConsuming;
        original$playConsume(client, hand, sourceStack, clip, entry);
        if (startingConsume) Hooks.played("consume_start", hand == InteractionHand.OFF_HAND ? 2 : 1, 1.0);
    }

    private void startConsumeV2(Minecraft client, InteractionHand hand, ItemStack sourceStack,
                                AnimationClip startClip,
                                PunchyTuningConfig.CustomAnimationEntry entry) {
        // Same start detection as playConsume, so a v2 restart during one consume does not fire
        // the hook again.
        boolean startingConsume = !wasConsuming;
        original$startConsumeV2(client, hand, sourceStack, startClip, entry);
        if (startingConsume) Hooks.played("consume_start", hand == InteractionHand.OFF_HAND ? 2 : 1, 1.0);
    }

    /**
     * NONE covers both idle and single-clip playback.
     */
    private enum ConsumeV2Phase {
        NONE, START, LOOP, END
    }

    /**
     * A single selection fills only clip. A v2 selection also copies start into clip, so clip is
     * not null when start is set.
     */
    private record ConsumeSelection(
        AnimationClip clip,
        PunchyTuningConfig.CustomAnimationEntry entry,
        AnimationClip start,
        AnimationClip loop,
        AnimationClip end) {

        private static ConsumeSelection single(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry) {
            return new ConsumeSelection(clip, entry, null, null, null);
        }

        private static ConsumeSelection v2(
            AnimationClip start,
            AnimationClip loop,
            AnimationClip end,
            PunchyTuningConfig.CustomAnimationEntry entry) {
            return new ConsumeSelection(start, entry, start, loop, end);
        }

        /**
         * Any phase clip present marks v2, even if the set is incomplete.
         */
        private boolean isV2() {
            return start != null || loop != null || end != null;
        }

        /**
         * All three phase clips are required before a v2 sequence can run.
         */
        private boolean isV2Valid() {
            return start != null && loop != null && end != null;
        }
    }

    /**
     * Stateless helpers that read the shared POSE_HANDLER.
     */
    private static final class PoseHandlerWrapper {
        private boolean isPlaying(AnimationClip clip) {
            return clip != null
                && PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
        }

        /**
         * True when the clip is not playing, has zero length, or its time has reached length minus
         * lead, floored at 0.
         */
        private boolean isNearClipEnd(AnimationClip clip, float leadSeconds) {
            if (!isPlaying(clip)) {
                return true;
            }
            float gateLength = clip.getLength();
            return gateLength <= 0.0f
                || PunchyAnimationManager.POSE_HANDLER.getCurrentTime() >= Math.max(0.0f, gateLength - leadSeconds);
        }

        /**
         * True while the clip is the handler's current clip, even when it has stopped and is
         * blending out.
         */
        private boolean isCurrentOrBlending(AnimationClip clip) {
            return clip != null && PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip;
        }
    }
}
