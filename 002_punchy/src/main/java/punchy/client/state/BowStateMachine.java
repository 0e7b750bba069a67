/*
 * Drives the client-side bow animation from the local player's use state, polled once per tick
 * through tick(). Each tick resolves the draw clip for the held bow and starts or re-blends it.
 * When use ends, it either plays a configured shot clip or smoothly blends the draw out. The
 * release fields remember which clip and playback id the shot started, so later ticks can follow
 * clip variation changes only while that exact playback still owns the shared pose handler. All
 * pose work goes through AnimationIntentCoordinator requests.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PoseHandler;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.Hooks;
import punchy.config.PunchyTuningConfig;

public class BowStateMachine {
    private static final float MIN_SHOT_POWER = 0.1f;
    private static final float VARIATION_BLEND_SECONDS = 0.25f;
    private static final float RELEASE_BLEND_SECONDS = 0.05f;

    /**
     * Previous-tick snapshot; every branch of tick compares against it, and it is only overwritten
     * at the end of tick.
     */
    private boolean wasUsing = false;
    private AnimationClip activeClip = null;
    private InteractionHand lastUsedHand = null;
    /**
     * Ticks drawn so far, kept after use stops because the release branch runs on the first tick
     * when the player no longer reports the bow.
     */
    private int lastDrawTicks = 0;
    private ItemStack lastBowStack = ItemStack.EMPTY;

    private AnimationClip releaseClip = null;
    private InteractionHand releaseHand = null;
    private ItemStack releaseStack = ItemStack.EMPTY;
    private PunchyTuningConfig.CustomAnimationEntry releaseEntry = null;
    private long releasePlaybackId = 0;
    private float releaseSpeedMultiplier;

    /**
     * A missing player drops any release tracking, since the release checks below read the
     * player's held item.
     */
    public void tick(Minecraft client) {
        if (client == null || client.player == null) {
            clearReleasePlayback();
            return;
        }
        ItemStack usingStack = client.player.getUseItem();
        boolean isBow = usingStack.getItem() instanceof BowItem;
        boolean useDown = client.options != null && client.options.keyUse.isDown();
        // The use key must also be down, so an item still reported in use without the key held is
        // treated as released.
        boolean usingBow = client.player.isUsingItem() && isBow && useDown;
        InteractionHand usedHand = client.player.getUsedItemHand();

        // A blacklisted hand stops any running draw at once and clears wasUsing, so the release
        // branch never fires for it.
        if (usingBow && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            clearReleasePlayback();
            if (wasUsing) {
                PoseHandler poseHandler = PunchyAnimationManager.POSE_HANDLER;
                poseHandler.setLooping(false);
                poseHandler.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
            wasUsing = false;
            return;
        }

        // If the equip animation refuses to be aborted, tick returns before wasUsing is updated,
        // so the draw is evaluated fresh on a later tick.
        if (usingBow && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client, usedHand)) {
                return;
            }
        }

        if (usingBow) {
            clearReleasePlayback();
            // Elapsed draw ticks are total use duration minus remaining ticks; for example, a
            // duration of 72000 with 71980 remaining gives 20.
            lastDrawTicks = usingStack.getUseDuration(client.player) - client.player.getUseItemRemainingTicks();
            lastBowStack = usingStack.copy();
            ItemAnimationManager.setPersistentType(usedHand, "useItem", true, true);
            // Switching hands mid-draw stops the old hand's pose before the new hand's clip is
            // started below.
            if (wasUsing && lastUsedHand != null && lastUsedHand != usedHand) {
                PoseHandler poseHandler = PunchyAnimationManager.POSE_HANDLER;
                poseHandler.setLooping(false);
                poseHandler.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
                HandEquipStateMachine.requestRenderedSync();
            }

            BowSelection selection = resolveBowClip(client, usedHand, usingStack);
            // Restarts only on a fresh draw, a hand change, a pose that stopped playing or a newly
            // resolved clip; otherwise the running draw is left alone.
            if (selection.clip() != null && (!wasUsing || lastUsedHand != usedHand
                    || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || activeClip != selection.clip())) {
                playBow(client, usedHand, selection);
            }
        } else if (wasUsing) {
            clearReleasePlayback();
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
            PoseHandler poseHandler = PunchyAnimationManager.POSE_HANDLER;
            poseHandler.setLooping(false);
            if (!playReleaseShot(client, lastUsedHand, lastBowStack, lastDrawTicks)) {
                finishDrawWithoutShot(poseHandler);
                PunchyAnimationManager.clearSourceHand();
            }
            activeClip = null;
            lastUsedHand = null;
        } else {
            ItemAnimationManager.clearPersistentType(InteractionHand.MAIN_HAND, "useItem");
            ItemAnimationManager.clearPersistentType(InteractionHand.OFF_HAND, "useItem");
            updateReleaseShot(client);
        }

        wasUsing = usingBow;
        lastUsedHand = usingBow ? usedHand : null;
        if (!usingBow) {
            lastDrawTicks = 0;
            lastBowStack = ItemStack.EMPTY;
        }
    }

    /**
     * Cancelled-draw exit; release tracking is cleared first so a stale shot cannot be followed
     * afterwards.
     */
    void finishDrawWithoutShot(PoseHandler poseHandler) {
        clearReleasePlayback();
        poseHandler.setLooping(false);
        // Keep the cancelled bow draw as a smooth procedural handoff.
        poseHandler.stopImmediateWithSmoothBlendOut(VARIATION_BLEND_SECONDS);
    }

    /**
     * The draw counts as starting with a variation only on a fresh draw or hand change;
     * switchingDrawClip means the same hand kept drawing but resolved a different clip. The arm is
     * null when the clip runs dual-handed.
     */
    private void playBow(Minecraft client, InteractionHand hand, BowSelection selection) {
        AnimationClip clip = selection.clip();
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive(client, clip, 0f);
        HumanoidArm arm = dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand);
        boolean startingWithVariation = selection.variation() && (!wasUsing || lastUsedHand != hand || activeClip == null);
        boolean switchingDrawClip = wasUsing && lastUsedHand == hand
                && activeClip != null && activeClip != clip;

        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.TWO_HANDED_USE, () -> {
            PoseHandler poseHandler = PunchyAnimationManager.POSE_HANDLER;
            PunchyAnimationManager.setSourceHand(client, hand);
            poseHandler.setActiveArm(arm);
            poseHandler.setFrozen(false);
            playDrawPlayback(poseHandler, clip, switchingDrawClip, startingWithVariation);
        });
    }

    void playDrawPlayback(PoseHandler poseHandler, AnimationClip clip,
                          boolean switchingDrawClip, boolean startingWithVariation) {
        boolean hold = clip.isHoldOnLastFrame();
        // Speed is the reciprocal of the global animation speed, floored at 0.01; a speed of 0.5
        // gives 2, and 0 gives 100.
        float speedMultiplier = 1f / Math.max(0.01f, PunchyAnimationManager.ANIMATION_SPEED);
        float nextTime = 0f;
        float nextExpressionTime = 0f;
        // Counts as continuing only if the pose handler is still playing the previous draw clip,
        // so its time is trustworthy.
        boolean continuingAction = switchingDrawClip
                && poseHandler.isPlaying()
                && poseHandler.getCurrentClip() == activeClip;

        if (continuingAction) {
            // Carry the actual bow-draw timeline across variation changes
            // instead of repeating the draw from time zero.
            nextTime = poseHandler.getCurrentTime();
            nextExpressionTime = poseHandler.getExpressionTime();
        } else if (switchingDrawClip && clip.getLength() > 0f) {
            nextTime = Math.min(clip.getLength(), lastDrawTicks / 20f);
            nextExpressionTime = nextTime;
        }

        // Any running or blending-out pose is blended over in real time instead of cut, so a
        // variation swap does not snap.
        if (switchingDrawClip || startingWithVariation
                || poseHandler.isPlaying() || poseHandler.isBlendOutActive()) {
            poseHandler.setBlendInDurationNext(VARIATION_BLEND_SECONDS);
            poseHandler.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
            poseHandler.setBlendInRealTimeNext();
            poseHandler.playVariationAtTime(clip, speedMultiplier, hold,
                    nextTime, nextExpressionTime, continuingAction);
        } else {
            poseHandler.play(clip, speedMultiplier, true, hold);
        }
        // Clips that hold their last frame stop there; all other draw clips loop for as long as
        // the bow is held.
        poseHandler.setLooping(!hold);
        activeClip = clip;
    }

    /**
     * Prefers a configured "use_bow" entry. The variation flag is true only when the selected
     * variation's trimmed name equals the name actually resolved. Otherwise falls back to the
     * handed default clip with the stack's preferred mix option, and never reports a variation.
     */
    private BowSelection resolveBowClip(Minecraft client, InteractionHand hand, ItemStack usingStack) {
        PunchyTuningConfig.CustomAnimationEntry entry =
                CustomAnimationResolver.findEntry(usingStack, "use_bow");
        PunchyTuningConfig.AnimationVariation variation = CustomAnimationResolver.selectVariation(entry, client);
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(usingStack, "use_bow", entry, client, hand);
        if (lookup.clip() != null) {
            boolean variationResolved = variation != null && variation.name != null
                    && variation.name.trim().equals(lookup.resolvedName());
            return new BowSelection(lookup.clip(), variationResolved);
        }

        String preferredOption = PunchyTuningConfig.getMixPreferredOptionForStack(usingStack);
        return new BowSelection(
                PunchyAnimationManager.resolveHandedClip("use_bow", client, hand, preferredOption),
                false);
    }

    private boolean playReleaseShotOriginal(Minecraft client, InteractionHand hand, ItemStack stack, int drawTicks) {
        // Under the vanilla power curve, 2 draw ticks give about 0.07 and are rejected, while 3
        // give about 0.11 and pass.
        if (client == null || client.player == null || hand == null || stack.isEmpty()
                || BowItem.getPowerForTime(drawTicks) < MIN_SHOT_POWER) {
            return false;
        }
        // With no ammo and no creative instant-build, no arrow leaves the bow, so no shot clip is
        // played.
        if (client.player.getProjectile(stack).isEmpty() && !client.player.getAbilities().instabuild) {
            return false;
        }

        PunchyTuningConfig.CustomAnimationEntry entry =
                CustomAnimationResolver.findEntry(stack, "use_bow_shot");
        if (entry == null) {
            return false;
        }

        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, "use_bow_shot", entry, client, hand);
        AnimationClip clip = lookup.clip();
        if (clip == null) {
            return false;
        }

        // Copied into an effectively final local for the lambda.
        AnimationClip requestedClip = clip;
        boolean dualHanded = PunchyAnimationManager.isDualHandedActive(client, clip, 0f);
        HumanoidArm arm = dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.TWO_HANDED_USE, () -> {
            PunchyAnimationManager.setSourceHand(client, hand);
            PoseHandler poseHandler = PunchyAnimationManager.POSE_HANDLER;
            poseHandler.setActiveArm(arm);
            startReleasePlayback(poseHandler, requestedClip, speedMultiplier);
            // Release tracking is only stored once the pose handler confirms the shot clip
            // actually started.
            if (isReleasePlaying(poseHandler)) {
                releaseHand = hand;
                releaseStack = stack.copy();
                releaseEntry = entry;
            }
        });
        // Returns true once the request is made, so the caller skips the draw blend-out even
        // though the tracking fields are set only inside the request.
        return true;
    }

    /** While the release shot owns the procedural layer, let its synchronized
     *  variation changes continue; anything else clears the release state. */
    private void updateReleaseShot(Minecraft client) {
        PoseHandler poseHandler = PunchyAnimationManager.POSE_HANDLER;
        // Also drops tracking when an equip starts, the hand becomes blacklisted or the held item
        // changes type.
        if (!isReleasePlaying(poseHandler) || releaseHand == null || releaseEntry == null
                || HandEquipStateMachine.isEquipInProgress()
                || PunchyAnimationManager.isHandBlacklisted(client, releaseHand)
                || releaseStack.getItem() != client.player.getItemInHand(releaseHand).getItem()) {
            clearReleasePlayback();
            return;
        }

        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(
                releaseStack, "use_bow_shot", releaseEntry, client, releaseHand);
        AnimationClip next = lookup.clip();
        if (next == null || next == releaseClip) {
            return;
        }

        // Snapshots are checked inside the request, since it may run after another change has
        // replaced the release clip.
        AnimationClip expected = releaseClip;
        InteractionHand hand = releaseHand;
        AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.ACTION_VARIATION, () -> {
            if (!isReleasePlaying(poseHandler) || releaseClip != expected) {
                return;
            }
            boolean dualHanded = PunchyAnimationManager.isDualHandedActive(
                    client, next, poseHandler.getCurrentTime());
            PunchyAnimationManager.setSourceHand(client, hand);
            poseHandler.setActiveArm(dualHanded ? null : PunchyAnimationManager.getUseArm(client, hand));
            switchReleaseVariation(poseHandler, next);
        });
    }

    /**
     * Starts from time 0 with a short blend from the current pose and no looping; the clip,
     * playback id and speed are kept only if the new clip is confirmed playing.
     */
    void startReleasePlayback(
            PoseHandler poseHandler, AnimationClip clip, float speedMultiplier) {
        clearReleasePlayback();
        poseHandler.setBlendInDurationNext(RELEASE_BLEND_SECONDS);
        poseHandler.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
        poseHandler.setBlendInRealTimeNext();
        poseHandler.playAtTimeWithBlendFromCurrent(clip, speedMultiplier, false, 0f);
        poseHandler.setLooping(false);
        if (poseHandler.isPlaying() && poseHandler.getCurrentClip() == clip) {
            releaseClip = clip;
            releasePlaybackId = poseHandler.getPlaybackId();
            releaseSpeedMultiplier = speedMultiplier;
        }
    }

    /**
     * The playback id check rejects a different playback of the same clip started by another
     * source.
     */
    boolean isReleasePlaying(PoseHandler poseHandler) {
        return releaseClip != null && poseHandler.isPlaying()
                && poseHandler.getCurrentClip() == releaseClip
                && poseHandler.getPlaybackId() == releasePlaybackId;
    }

    /**
     * Continues the shot at the current clip and expression time with the stored speed, so the
     * variation is swapped in without restarting.
     */
    boolean switchReleaseVariation(PoseHandler poseHandler, AnimationClip next) {
        if (!isReleasePlaying(poseHandler) || next == null || next == releaseClip) {
            return false;
        }
        float time = poseHandler.getCurrentTime();
        float expressionTime = poseHandler.getExpressionTime();
        poseHandler.setBlendInDurationNext(VARIATION_BLEND_SECONDS);
        poseHandler.setBlendInEasingNext(PoseHandler.BlendInEasing.SMOOTH);
        poseHandler.setBlendInRealTimeNext();
        poseHandler.playVariationAtTime(next, releaseSpeedMultiplier,
                false, time, expressionTime, true);
        poseHandler.setLooping(false);
        // releaseClip is only moved to the new clip if the pose handler really switched to it.
        if (poseHandler.getCurrentClip() != next) {
            return false;
        }
        releaseClip = next;
        return true;
    }

    private void clearReleasePlayback() {
        releaseClip = null;
        releaseHand = null;
        releaseStack = ItemStack.EMPTY;
        releaseEntry = null;
        releasePlaybackId = 0;
        // Speed resets to 1, the neutral multiplier.
        releaseSpeedMultiplier = 1f;
    }

    private boolean playReleaseShot(Minecraft client, InteractionHand hand, ItemStack stack, int drawTicks) {
        boolean played = playReleaseShotOriginal(client, hand, stack, drawTicks);
        if (played) {
            // Reports the shot with hand code 2 for the off hand and 1 for the main hand, and the
            // draw time in seconds, so 30 ticks become 1.5.
            Hooks.played(
                    "bow_shot",
                    hand == InteractionHand.OFF_HAND ? 2 : 1,
                    drawTicks / 20.0d);
        }
        return played;
    }

    /**
     * Draw clip plus whether it came from a selected named variation, which picks the blended
     * start in playDrawPlayback.
     */
    private record BowSelection(AnimationClip clip, boolean variation) {}
}
