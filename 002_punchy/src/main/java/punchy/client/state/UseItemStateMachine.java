/*
 * Runs once per client tick to decide whether the player is in an item-use action, and drives the
 * shared pose handler to match. It picks a clip, plays it with the right arm, loop, hold and blend
 * settings, and stops it on the tick use ends. tick is the only entry point. It takes a trigger
 * from UseActionTracker, using the primary trigger first and a filtered fallback second. It hands
 * off to consume, bow, crossbow and spear handling, and it keeps instance state between ticks
 * (activeClip, holdOnLastFrame, stopImmediate, skipBlendOut, wasUsing) so the release tick knows
 * how to stop. A static request field, set outside tick and taken by the next tick, lets the sword
 * blocking mod lift the suppression of its blocking clip.
 */
package punchy.client.state;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.render.ToolKindResolver;
import punchy.client.renderer.layer.VanillaFirstPersonItemLayer;
import punchy.compat.BetterCombatCompat;
import punchy.compat.SwordBlockingMechanicsCompat;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

/**
 * Consumes {@link UseActionTracker} state changes and drives the use-item pose
 * handler. Handles consume override, mining-tool selection, and sword-blocking
 * compat, all resolved against the active config entries.
 */
public class UseItemStateMachine {
    private boolean wasUseDown;
    /**
     * Whether the previous tick counted as using. The first tick where it is true and use has
     * ended runs the stop branch. resetState and resetPoseStateOnly only stop the pose handler
     * while it is set.
     */
    private boolean wasUsing;
    /**
     * World time at which playInteract last started a clip. Because shouldSkipBlendIn requires a
     * value above 0, the initial -1 and a 0 read with no level both count as no earlier trigger.
     */
    private long lastTriggerTick = -1L;
    /**
     * True when the active clip freezes on its last frame. While use is held, it keeps the tick
     * counted as using even without a trigger. On release, it makes the stop immediate.
     */
    private boolean holdOnLastFrame;
    /**
     * Clip last started by playInteract, or null when this machine owns no running use clip. Every
     * reset path clears it together with holdOnLastFrame.
     */
    private AnimationClip activeClip;
    /**
     * Copied from the config entry when the clip starts and read on the stop tick. When set, the
     * clip is cut with a blend-out instead of being allowed to finish.
     */
    private boolean stopImmediate;
    /**
     * Also copied from the config entry at play time. When set, the stop tick forces a zero-length
     * blend-out.
     */
    private boolean skipBlendOut;
    /**
     * Set when the compat blocking clip ends while use is still held, so the same press does not
     * replay it. Releasing use clears it, and so does a request from the sword blocking mod.
     */
    private boolean swordBlockingSuppressed;
    /**
     * Hand that held the compat blocking clip on the last using tick. If the used hand changes,
     * the clip is restarted for the new hand.
     */
    private InteractionHand lastSwordBlockingHand;

    /**
     * Retriggers this close together skip the blend-in. For example, with the last trigger at 100,
     * a trigger at 104 gives 4 ≤ 4 and skips it, while one at 105 blends in.
     */
    private static final long FAST_TRIGGER_WINDOW_TICKS = 4L;

    // set when the sword blocking mod reports a new block; taken by the next tick
    private static volatile InteractionHand requestedSwordBlockingHand;

    /** The sword blocking mod started a block with that hand: a block stopped earlier no longer holds back its clip. */
    public static void requestSwordBlockingCompat(InteractionHand hand) {
        requestedSwordBlockingHand = hand;
    }

    /**
     * Whether the vanilla use pose of a goat horn in that hand is masked: the player is tooting it and Punchy's
     * pose handler plays the clip of that arm (or of both arms).
     */
    public static boolean shouldMaskVanillaHornUse(Player player, InteractionHand hand) {
        // Masking needs a live use in exactly this hand, with a toot-horn item, on a hand that is
        // not blacklisted, and a clip actually playing.
        if (player == null || hand == null || !player.m_6117_() || player.m_7655_() != hand) {
            return false;
        }
        ItemStack stack = player.m_21120_(hand);
        if (stack == null || stack.m_41619_() || stack.m_41780_() != UseAnim.TOOT_HORN) {
            return false;
        }
        if (PunchyConfig.isHandBlacklisted(player, hand)) {
            return false;
        }
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying() || PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == null) {
            return false;
        }
        HumanoidArm sourceArm = PunchyAnimationManager.getSourceArm();
        // The main hand maps to the player's main arm, and the off hand to the opposite arm. For
        // example, main arm LEFT puts the off hand on RIGHT.
        HumanoidArm handArm = hand == InteractionHand.MAIN_HAND
                ? player.m_5737_()
                : (player.m_5737_() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
        // A null source arm means the clip is not tied to one arm, so it masks either hand.
        return sourceArm == null || sourceArm == handArm;
    }

    /**
     * The early-return checks run in priority order. Consume suppression and consume equip come
     * first, then a blacklisted used hand, consumable use, charge items and the end of a compat
     * block. Only after these does trigger handling run.
     */
    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null || client.f_91072_ == null) {
            return;
        }
        // Only the presence of a request matters here. It lifts suppression so the compat clip may
        // play again while use stays held.
        if (requestedSwordBlockingHand != null) {
            requestedSwordBlockingHand = null;
            swordBlockingSuppressed = false;
        }
        // After a consume, everything is dropped, including pending triggers, so the same held
        // press cannot start a use clip. wasUseDown still records the key state.
        if (ConsumeStateMachine.isUseSuppressedAfterConsume()) {
            UseActionTracker.clear();
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
            holdOnLastFrame = false;
            activeClip = null;
            stopImmediate = false;
            skipBlendOut = false;
            wasUsing = false;
            swordBlockingSuppressed = false;
            lastSwordBlockingHand = null;
            wasUseDown = client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_();
            return;
        }
        // The same full reset applies while a consume animation is blocking the equip.
        if (ConsumeStateMachine.isEquipBlockedByConsumeAnimation()) {
            UseActionTracker.clear();
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
            holdOnLastFrame = false;
            activeClip = null;
            stopImmediate = false;
            skipBlendOut = false;
            wasUsing = false;
            swordBlockingSuppressed = false;
            lastSwordBlockingHand = null;
            wasUseDown = client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_();
            return;
        }
        // A blacklisted used hand gets a full reset, which also clears suppression and the source
        // hand.
        if (client.f_91074_.m_6117_()) {
            InteractionHand usedHand = client.f_91074_.m_7655_();
            if (PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
                resetState();
                return;
            }
        }
        ItemStack usingStack = client.f_91074_.m_21211_();
        // Consumable stacks are animated by ConsumeStateMachine, so this machine steps aside
        // completely.
        if (ConsumeStateMachine.isConsumeStack(usingStack)) {
            resetState();
            return;
        }
        // While a bow, crossbow or spear charges with the key held, another machine owns the pose.
        // Only this machine's pose state is reset; the persistent item types and the source hand
        // are left alone.
        if (isBowUseActive(client) || isCrossbowUseActive(client) || isSpearUseActive(client)) {
            resetPoseStateOnly();
            return;
        }
        // A compat block that ends this tick returns early, so no new clip starts in the same
        // tick.
        if (shouldStopSwordBlockingCompat(client)) {
            stopSwordBlockingCompat(client);
            return;
        }
        boolean usingItem = client.f_91074_.m_6117_();
        boolean useDown = client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_();
        // Releasing the use key is the normal way suppression ends.
        if (!useDown) {
            swordBlockingSuppressed = false;
        }
        // Keeps the compat blocking clip counted as use while the key is held, even when usingItem
        // is false and no trigger arrived.
        boolean forceSwordBlockHold = useDown
                && activeClip != null
                && PunchyAnimationManager.isClipNamed(activeClip, "sword_blocking_compat");
        // The fallback trigger is only taken when no primary trigger exists. It is then discarded
        // unless shouldUseFallbackTrigger accepts it.
        UseActionTracker.Trigger trigger = UseActionTracker.consumeTrigger();
        if (trigger == null) {
            UseActionTracker.Trigger fallbackTrigger = UseActionTracker.consumeFallbackTrigger();
            if (shouldUseFallbackTrigger(client, fallbackTrigger)) {
                trigger = fallbackTrigger;
            }
        }
        InteractionHand triggerHand = trigger == null ? null : trigger.hand();
        UseActionTracker.TriggerType triggerType = trigger == null ? null : trigger.type();
        BlockHitResult triggerBlockHit = trigger == null ? null : trigger.blockHit();
        BlockState triggerBlockState = resolveBlockState(client, triggerBlockHit);
        // Passing false keeps suppression set, so the compat clip stays off until the key is
        // released.
        if (swordBlockingSuppressed && useDown) {
            clearUseItemState(false);
            return;
        }
        if (triggerHand != null && PunchyAnimationManager.isHandBlacklisted(client, triggerHand)) {
            resetState();
            wasUseDown = useDown;
            return;
        }
        // A trigger hand holding a consumable is left to the consume machine, except for
        // use-on-block triggers. Only wasUsing is cleared here; the pose handler is not stopped.
        if (triggerHand != null) {
            ItemStack triggerStack = client.f_91074_.m_21120_(triggerHand);
            if (ConsumeStateMachine.isConsumeStack(triggerStack) && triggerType != UseActionTracker.TriggerType.USE_ITEM_ON) {
                wasUsing = false;
                return;
            }
        }
        // Use means one of three things: a trigger this tick, usingItem with the key held, or a
        // held compat block.
        boolean using = triggerHand != null || ((usingItem && useDown)) || forceSwordBlockHold;
        // A hold-on-last-frame clip stays active for as long as the key is held.
        if (holdOnLastFrame && activeClip != null && useDown) {
            using = true;
        }
        // An equip animation must be aborted before a use clip can play. If the abort fails, the
        // whole tick is skipped without updating wasUsing or wasUseDown.
        if (using && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) {
                return;
            }
        }
        if (using) {
            InteractionHand usedHandNow = usingItem ? client.f_91074_.m_7655_() : null;
            // The compat block moved to the other hand, so it is stopped now. Clearing activeClip
            // lets the clip for the new hand start below instead of being treated as already
            // running.
            if (activeClip != null
                    && PunchyAnimationManager.isClipNamed(activeClip, "sword_blocking_compat")
                    && usedHandNow != null
                    && lastSwordBlockingHand != null
                    && lastSwordBlockingHand != usedHandNow) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                PunchyAnimationManager.clearSourceHand();
                HandEquipStateMachine.requestRenderedSync();
                activeClip = null;
                holdOnLastFrame = false;
                stopImmediate = false;
            }
            // The trigger hand takes precedence, then the used hand, then the main hand.
            InteractionHand activeHand = triggerHand != null
                    ? triggerHand
                    : (usingItem ? client.f_91074_.m_7655_() : InteractionHand.MAIN_HAND);
            if (PunchyAnimationManager.isHandBlacklisted(client, activeHand)) {
                resetState();
                wasUseDown = useDown;
                return;
            }
            ItemAnimationManager.setPersistentType(activeHand, "useItem", !holdOnLastFrame, true);
            // With no trigger, or an untyped trigger that would just repeat the held clip, nothing
            // is restarted. A clip only plays if the compat block must replace an attack clip or
            // the pose handler is idle.
            if (triggerHand == null || shouldIgnoreTrigger(client, triggerHand, triggerType, triggerBlockState)) {
                if (shouldForceSwordBlockingPlay(client)) {
                    playInteract(client, activeHand, null, null, false);
                } else if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
                    playInteract(client, usingItem ? client.f_91074_.m_7655_() : InteractionHand.MAIN_HAND, null, null, false);
                }
            } else {
                // Passing trigger.fallback() as fallbackOnly lets accepted fallback triggers
                // resolve to an attack clip.
                playInteract(
                        client,
                        triggerHand,
                        triggerType,
                        triggerBlockState,
                        trigger.fallback()
                );
            }
        } else if (wasUsing) {
            // This is the first tick after use ended, and it chooses how to stop the clip this
            // machine started.
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            // The zero duration applies to the next stop call, so it has to be set before the stop
            // branches below.
            if (skipBlendOut) {
                PunchyAnimationManager.POSE_HANDLER.setBlendOutDurationNext(0.0f);
            }
            // A held clip is cut with a blend-out on release, rather than waiting for the frozen
            // clip to end.
            if (holdOnLastFrame) {
                if (!useDown) {
                    PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                }
            } else if (stopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
            // Passing false keeps suppression, which was already cleared above if the key is up.
            clearUseItemState(false);
        } else {
            // Neither this tick nor the last was using; the use item types are still cleared so
            // none linger.
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
        }
        // This bookkeeping runs only on ticks that reach the end; every early return sets its own
        // subset of these fields.
        wasUseDown = useDown;
        wasUsing = using;
        // Remembers the compat hand for the hand-switch check. When usingItem is false, the
        // previous hand is kept.
        if (using && activeClip != null
                && PunchyAnimationManager.isClipNamed(activeClip, "sword_blocking_compat")) {
            lastSwordBlockingHand = usingItem ? client.f_91074_.m_7655_() : lastSwordBlockingHand;
        } else {
            lastSwordBlockingHand = null;
        }
    }

    /**
     * Stops the pose only if this machine was using. It then clears all state, including
     * suppression and, unless a dual-handed clip is still playing, the source hand.
     */
    private void resetState() {
        if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            if (stopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
        }
        clearUseItemState(true);
    }

    /**
     * Same stop as resetState, but it leaves persistent item types and the source hand untouched,
     * because another machine is about to drive the pose.
     */
    private void resetPoseStateOnly() {
        if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            if (stopImmediate) {
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            } else {
                PunchyAnimationManager.POSE_HANDLER.requestStopAfterCurrent();
            }
        }
        holdOnLastFrame = false;
        activeClip = null;
        stopImmediate = false;
        skipBlendOut = false;
        wasUsing = false;
        swordBlockingSuppressed = false;
        lastSwordBlockingHand = null;
    }

    /**
     * True while the compat clip is active and the use key is up. Missing options count as
     * released.
     */
    private boolean shouldStopSwordBlockingCompat(Minecraft client) {
        if (client == null || client.f_91074_ == null || activeClip == null) {
            return false;
        }
        if (!PunchyAnimationManager.isClipNamed(activeClip, "sword_blocking_compat")) {
            return false;
        }
        if (client.f_91066_ == null) {
            return true;
        }
        return !client.f_91066_.f_92095_.m_90857_();
    }

    /**
     * If the key is still held after the stop, suppression is set so resolveUseSelection will not
     * pick the compat clip again during this press.
     */
    private void stopSwordBlockingCompat(Minecraft client) {
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
        clearUseItemState(false);
        if (client != null && client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_()) {
            swordBlockingSuppressed = true;
        }
    }

    /**
     * Starts the selected clip and stores its settings for the stop tick. A null clip, such as a
     * charge item under a USE_ITEM or untyped trigger, leaves all state untouched.
     */
    private void playInteract(
            Minecraft client,
            InteractionHand hand,
            UseActionTracker.TriggerType triggerType,
            BlockState blockState,
            boolean fallbackOnly
    ) {
        UseSelection selection = resolveUseSelection(client, hand, triggerType, blockState, fallbackOnly);
        AnimationClip clip = selection.clip;
        // The interface delay is scheduled only for use-on triggers that matched an interaction
        // entry with a positive delay.
        if (triggerType == UseActionTracker.TriggerType.USE_ITEM_ON
                && CustomAnimationResolver.isInteractionEntry(selection.entry)) {
            Float delay = selection.entry.interfaceDelay;
            if (delay != null && delay > 0f) {
                InterfaceDelayState.schedule(delay);
            }
        }
        if (clip != null) {
            CustomAnimationResolver.applyLoopSpeed(selection.entry);
            PunchyAnimationManager.setSourceHand(client, hand);
            // A dual-handed clip gets a null active arm, so both arms play it.
            boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
            if (dualHanded) {
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
            } else {
                HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
                PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
            }
            // The compat clip always holds. Looping is the inverse of hold, so non-holding clips
            // repeat until the stop branch ends them.
            boolean hold = clip.isHoldOnLastFrame()
                    || PunchyAnimationManager.isClipNamed(clip, "sword_blocking_compat");
            PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
            float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
            // The blend-in is skipped for a fast retrigger, for use_bow, or when the config entry
            // asks for it.
            boolean skipBlendIn = shouldSkipBlendIn(client)
                    || PunchyAnimationManager.isClipNamed(clip, "use_bow");
            if (CustomAnimationResolver.shouldSkipBlendIn(selection.entry)) {
                skipBlendIn = true;
            }
            // Going from an attack into the compat block blends from the current pose. A zero
            // blend-in is set first when skipping was requested.
            if (shouldBlendFromAttackToBlocking(clip)) {
                if (skipBlendIn) {
                    PunchyAnimationManager.POSE_HANDLER.setBlendInDurationNext(0f);
                }
                PunchyAnimationManager.POSE_HANDLER.playWithBlendFromCurrentDynamic(clip, speedMultiplier, hold);
            } else {
                PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, hold);
            }
            // Recorded after the play call so the stop branch and the next shouldSkipBlendIn see
            // this clip's settings.
            lastTriggerTick = currentTick(client);
            holdOnLastFrame = hold;
            activeClip = clip;
            stopImmediate = CustomAnimationResolver.shouldStopImmediately(selection.entry);
            skipBlendOut = CustomAnimationResolver.shouldSkipBlendOut(selection.entry);
        }
    }

    private boolean shouldSkipBlendIn(Minecraft client) {
        long now = currentTick(client);
        // Both conditions are needed: a real earlier trigger (above 0) and a gap of at most
        // FAST_TRIGGER_WINDOW_TICKS.
        return lastTriggerTick > 0 && now - lastTriggerTick <= FAST_TRIGGER_WINDOW_TICKS;
    }

    private long currentTick(Minecraft client) {
        // Returns 0 when no level is loaded.
        return client.f_91073_ == null ? 0L : client.f_91073_.m_46467_();
    }

    /**
     * Follows the same priority order as resolveUseSelection but without the compat and
     * fallback-attack steps, and returns only the clip.
     */
    private AnimationClip resolveUseClip(
            Minecraft client,
            InteractionHand hand,
            UseActionTracker.TriggerType triggerType,
            BlockState blockState
    ) {
        if (client == null || client.f_91074_ == null) {
            return PunchyAnimationManager.INTERACT_CLIP;
        }

        ItemStack stack = client.f_91074_.m_21120_(hand);
        // Bows, crossbows and tridents get no clip for untyped or USE_ITEM triggers.
        if (isChargeItem(stack) && shouldBlockChargeForTrigger(triggerType)) {
            return null;
        }

        if (isInteractionAwareTrigger(triggerType)) {
            PunchyTuningConfig.CustomAnimationEntry interactionEntry =
                    CustomAnimationResolver.findInteractionEntry(stack, blockState);
            String interactionName = CustomAnimationResolver.resolveInteractionName(interactionEntry);
            if (interactionName != null && !interactionName.isBlank()) {
                AnimationClip override = PunchyAnimationManager.resolveNamedClip(interactionName, client, hand);
                if (override != null) {
                    return override;
                }
            }
        }

        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useItem");
        if (entry != null) {
            CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                    stack,
                    "useItem",
                    entry,
                    client,
                    hand
            );
            if (lookup.clip() != null) {
                return lookup.clip();
            }
        }

        VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);

        // Tool interactions: hoe/axe => forward mining use, shovel => digging use.
        if (kind == VanillaFirstPersonItemLayer.ToolKind.HOE || kind == VanillaFirstPersonItemLayer.ToolKind.AXE) {
            return PunchyAnimationManager.resolveHandedClip("mining_use_foward", client, hand);
        }
        if (kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL) {
            return PunchyAnimationManager.resolveHandedClip("mining_use_digging", client, hand);
        }

        return PunchyAnimationManager.resolveHandedClip("interact", client, hand);
    }

    /**
     * Only untyped triggers can be ignored, and only while a held clip plays and reselecting would
     * return that same clip object. This keeps the frozen pose from restarting.
     */
    private boolean shouldIgnoreTrigger(
            Minecraft client,
            InteractionHand hand,
            UseActionTracker.TriggerType triggerType,
            BlockState blockState
    ) {
        if (triggerType != null) {
            return false;
        }
        if (holdOnLastFrame && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            AnimationClip clip = resolveUseSelection(client, hand, triggerType, blockState, false).clip;
            return clip != null && clip == activeClip;
        }
        return false;
    }

    private boolean shouldUseFallbackTrigger(Minecraft client, UseActionTracker.Trigger trigger) {
        if (client == null || client.f_91074_ == null || trigger == null) {
            return false;
        }
        // Only fallback use-on-block triggers with a block hit and a hand qualify.
        if (!trigger.fallback() || trigger.type() != UseActionTracker.TriggerType.USE_ITEM_ON) {
            return false;
        }
        if (trigger.blockHit() == null) {
            return false;
        }
        InteractionHand hand = trigger.hand();
        if (hand == null) {
            return false;
        }
        if (PunchyAnimationManager.isHandBlacklisted(client, hand)) {
            return false;
        }
        ItemStack stack = client.f_91074_.m_21120_(hand);
        // Consumables and charge items never use the fallback path.
        if (stack == null || ConsumeStateMachine.isConsumeStack(stack) || isChargeItem(stack)) {
            return false;
        }
        BlockState blockState = resolveBlockState(client, trigger.blockHit());
        // The trigger is accepted whenever the stack would get something other than the plain
        // interact clip: an attack candidate, an interaction or useItem entry, or a hoe, axe or
        // shovel.
        if (isFallbackAttackCandidate(client, hand, stack)) {
            return true;
        }
        PunchyTuningConfig.CustomAnimationEntry interactionEntry =
                CustomAnimationResolver.findInteractionEntry(stack, blockState);
        if (interactionEntry != null) {
            return true;
        }
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useItem");
        if (entry != null) {
            return true;
        }
        VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        return kind == VanillaFirstPersonItemLayer.ToolKind.HOE
                || kind == VanillaFirstPersonItemLayer.ToolKind.AXE
                || kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL;
    }

    private UseSelection resolveUseSelection(
            Minecraft client,
            InteractionHand hand,
            UseActionTracker.TriggerType triggerType,
            BlockState blockState
    ) {
        // Same as the five-argument form with fallbackOnly false.
        return resolveUseSelection(client, hand, triggerType, blockState, false);
    }

    /**
     * Returns the clip plus the config entry that chose it. The entry is non-null only for
     * interaction or useItem entries, so playInteract can apply their loop speed, blend and stop
     * settings.
     */
    private UseSelection resolveUseSelection(
            Minecraft client,
            InteractionHand hand,
            UseActionTracker.TriggerType triggerType,
            BlockState blockState,
            boolean fallbackOnly
    ) {
        if (client == null || client.f_91074_ == null) {
            // Without a player, the generic interact clip is returned with no entry.
            return new UseSelection(PunchyAnimationManager.INTERACT_CLIP, null);
        }

        ItemStack stack = client.f_91074_.m_21120_(hand);
        // A null clip means nothing will play. Typed triggers such as USE_ITEM_ON still animate
        // charge items.
        if (isChargeItem(stack) && shouldBlockChargeForTrigger(triggerType)) {
            return new UseSelection(null, null);
        }

        // The compat clip wins over everything below unless suppressed. If the named clip cannot
        // be found, selection falls through.
        if (!swordBlockingSuppressed && SwordBlockingMechanicsCompat.shouldUseBlockingAnimation(client, hand)) {
            AnimationClip compatClip = PunchyAnimationManager.resolveNamedClip("sword_blocking_compat", client, hand);
            if (compatClip != null) {
                return new UseSelection(compatClip, null);
            }
        }

        // Accepted fallback use-on triggers with a weapon, or an empty main hand, play an attack
        // clip instead of a use clip.
        if (fallbackOnly
                && triggerType == UseActionTracker.TriggerType.USE_ITEM_ON
                && isFallbackAttackCandidate(client, hand, stack)) {
            return new UseSelection(resolveFallbackAttackClip(client, hand, stack), null);
        }

        if (isInteractionAwareTrigger(triggerType)) {
            PunchyTuningConfig.CustomAnimationEntry interactionEntry =
                    CustomAnimationResolver.findInteractionEntry(stack, blockState);
            String interactionName = CustomAnimationResolver.resolveInteractionName(interactionEntry);
            if (interactionName != null && !interactionName.isBlank()) {
                AnimationClip override = PunchyAnimationManager.resolveNamedClip(interactionName, client, hand);
                if (override != null) {
                    return new UseSelection(override, interactionEntry);
                }
            }
        }

        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, "useItem");
        if (entry != null) {
            CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                    stack,
                    "useItem",
                    entry,
                    client,
                    hand
            );
            if (lookup.clip() != null) {
                return new UseSelection(lookup.clip(), entry);
            }
        }
        // Hoes and axes share the forward mining clip, shovels use the digging clip, and anything
        // else gets the interact clip.
        VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == VanillaFirstPersonItemLayer.ToolKind.HOE || kind == VanillaFirstPersonItemLayer.ToolKind.AXE) {
            AnimationClip clip = PunchyAnimationManager.resolveHandedClip("mining_use_foward", client, hand);
            return new UseSelection(clip, null);
        }
        if (kind == VanillaFirstPersonItemLayer.ToolKind.SHOVEL) {
            AnimationClip clip = PunchyAnimationManager.resolveHandedClip("mining_use_digging", client, hand);
            return new UseSelection(clip, null);
        }
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("interact", client, hand);
        return new UseSelection(clip, null);
    }

    /**
     * An empty hand counts only for the main hand, where it becomes a punch. Otherwise the stack
     * must resolve to sword, mace, spear or trident, or be a weapon for BetterCombatCompat.
     */
    private boolean isFallbackAttackCandidate(Minecraft client, InteractionHand hand, ItemStack stack) {
        if (client == null || hand == null) {
            return false;
        }
        if (stack == null || stack.m_41619_()) {
            return hand == InteractionHand.MAIN_HAND;
        }
        VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == VanillaFirstPersonItemLayer.ToolKind.SWORD
                || kind == VanillaFirstPersonItemLayer.ToolKind.MACE
                || kind == VanillaFirstPersonItemLayer.ToolKind.SPEAR
                || kind == VanillaFirstPersonItemLayer.ToolKind.TRIDENT) {
            return true;
        }
        return BetterCombatCompat.isWeaponStack(stack);
    }

    /**
     * Checks run in order: empty hand gives a punch (PUNCH_CLIP if no handed clip exists), then
     * mace, trident and spear clips. If a specific clip is missing it falls through, ending with
     * the generic attack clip.
     */
    private AnimationClip resolveFallbackAttackClip(Minecraft client, InteractionHand hand, ItemStack stack) {
        if (client == null) {
            return PunchyAnimationManager.ATTACK_CLIP;
        }
        if (stack == null || stack.m_41619_()) {
            AnimationClip punch = PunchyAnimationManager.resolveHandedClip("punch", client, hand);
            return punch != null ? punch : PunchyAnimationManager.PUNCH_CLIP;
        }
        if (isMaceStack(stack)) {
            AnimationClip mace = PunchyAnimationManager.resolveHandedClip("attack_mace", client, hand);
            if (mace != null) {
                return mace;
            }
        }
        if (stack.m_41720_() instanceof TridentItem) {
            AnimationClip trident = PunchyAnimationManager.resolveHandedClip("attack_trident", client, hand);
            if (trident != null) {
                return trident;
            }
        }
        VanillaFirstPersonItemLayer.ToolKind kind =
                ToolKindResolver.resolveItemKind(stack, VanillaFirstPersonItemLayer.ToolKind.INGREDIENT);
        if (kind == VanillaFirstPersonItemLayer.ToolKind.SPEAR) {
            AnimationClip spear = PunchyAnimationManager.resolveHandedClip("attack_spear", client, hand);
            if (spear != null) {
                return spear;
            }
        }
        return PunchyAnimationManager.resolveHandedClip("attack", client, hand);
    }

    private boolean isMaceStack(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }
        // Matches when m_135815_ of the item's registry id equals "mace".
        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return itemId != null && "mace".equals(itemId.m_135815_());
    }

    /**
     * True when the mod wants a block in the used hand while an attack clip is current. This lets
     * the block replace an attack even though the pose handler is busy.
     */
    private boolean shouldForceSwordBlockingPlay(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        if (!SwordBlockingMechanicsCompat.shouldUseBlockingAnimation(client, client.f_91074_.m_7655_())) {
            return false;
        }
        AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (current == null) {
            return false;
        }
        return isAttackClip(current);
    }

    /**
     * True only when the next clip is the compat block and an attack clip is currently playing.
     */
    private boolean shouldBlendFromAttackToBlocking(AnimationClip nextClip) {
        if (nextClip == null) {
            return false;
        }
        if (!PunchyAnimationManager.isClipNamed(nextClip, "sword_blocking_compat")) {
            return false;
        }
        if (!PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return false;
        }
        AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        if (current == null) {
            return false;
        }
        return isAttackClip(current);
    }

    /**
     * Only resetState passes true. Other callers keep suppression so a held press cannot replay
     * the compat clip.
     */
    private void clearUseItemState(boolean clearSuppression) {
        ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
        ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
        AnimationClip currentClip = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
        // A dual-handed clip still playing, for example one finishing after
        // requestStopAfterCurrent, keeps its source hand so both arms stay driven.
        boolean keepDualHandedSource = PunchyAnimationManager.POSE_HANDLER.isPlaying()
                && currentClip != null
                && currentClip.hasEffectAny("dual_handed");
        holdOnLastFrame = false;
        activeClip = null;
        stopImmediate = false;
        skipBlendOut = false;
        wasUsing = false;
        if (clearSuppression) {
            swordBlockingSuppressed = false;
        }
        if (!keepDualHandedSource) {
            PunchyAnimationManager.clearSourceHand();
        }
    }
    /**
     * A null stack counts as not a charge item.
     */
    private boolean isChargeItem(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        return stack.m_41720_() instanceof BowItem
                || stack.m_41720_() instanceof CrossbowItem
                || stack.m_41720_() instanceof TridentItem;
    }

    private boolean shouldBlockChargeForTrigger(UseActionTracker.TriggerType triggerType) {
        // Charge items are blocked for untyped triggers and plain USE_ITEM, but not for block or
        // entity interactions.
        return triggerType == null || triggerType == UseActionTracker.TriggerType.USE_ITEM;
    }

    /**
     * These trigger types can target a block or entity, so interaction entries are checked for
     * them.
     */
    private boolean isInteractionAwareTrigger(UseActionTracker.TriggerType triggerType) {
        return triggerType == UseActionTracker.TriggerType.USE_ITEM_ON
                || triggerType == UseActionTracker.TriggerType.INTERACT
                || triggerType == UseActionTracker.TriggerType.INTERACT_AT;
    }

    /**
     * Returns null without a level or hit, and interaction lookups then run with a null block
     * state.
     */
    private BlockState resolveBlockState(Minecraft client, BlockHitResult hit) {
        if (client == null || client.f_91073_ == null || hit == null) {
            return null;
        }
        return client.f_91073_.m_8055_(hit.m_82425_());
    }

    private boolean isAttackClip(AnimationClip clip) {
        if (clip == null) {
            return false;
        }
        if (PunchyAnimationManager.isClipNamed(clip, "attack")) {
            return true;
        }
        String name = clip.getName();
        // Any clip whose name contains "attack" in any case counts, for example "attack_mace" or
        // "Attack_Spear".
        return name != null && name.toLowerCase(Locale.ROOT).contains("attack");
    }

    /**
     * The entry is null for compat, fallback-attack and tool-kind picks.
     */
    private record UseSelection(AnimationClip clip, PunchyTuningConfig.CustomAnimationEntry entry) {
    }

    /**
     * Counts as active only when the player is using a bow and the use key is still held. This
     * check, like the crossbow and spear ones, makes tick hand off early.
     */
    private boolean isBowUseActive(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        ItemStack usingStack = client.f_91074_.m_21211_();
        return client.f_91074_.m_6117_()
                && usingStack.m_41720_() instanceof BowItem
                && client.f_91066_ != null
                && client.f_91066_.f_92095_.m_90857_();
    }

    /**
     * Spear stacks are recognised by SpearStateMachine.isSpearStack, and the use key must still be
     * held.
     */
    private boolean isSpearUseActive(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        ItemStack usingStack = client.f_91074_.m_21211_();
        return client.f_91074_.m_6117_()
                && SpearStateMachine.isSpearStack(usingStack)
                && client.f_91066_ != null
                && client.f_91066_.f_92095_.m_90857_();
    }

    /**
     * Requires a crossbow in the using stack while the use key is held.
     */
    private boolean isCrossbowUseActive(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        ItemStack usingStack = client.f_91074_.m_21211_();
        return client.f_91074_.m_6117_()
                && usingStack.m_41720_() instanceof CrossbowItem
                && client.f_91066_ != null
                && client.f_91066_.f_92095_.m_90857_();
    }
}
