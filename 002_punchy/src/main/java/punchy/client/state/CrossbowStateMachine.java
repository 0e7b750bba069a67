/*
 * Watches the player's crossbow state each tick and drives the shared POSE_HANDLER. While the use
 * key is held on an uncharged crossbow, it plays a charge clip, looping or holding its last frame.
 * It stops that clip when use ends. It plays a one-shot shot clip when a clicked or previously
 * charged crossbow in either hand fires. Fields from the previous tick (use key, charged flag per
 * hand, whether the charge clip ran) turn these checks into edge detections. Equip activity blocks
 * the tick unless a crossbow is already in use, and a blacklisted hand stops the clip instead of
 * playing it.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

/**
 * Observes crossbow charge/shot state and emits crossbow animation commands.
 */
public class CrossbowStateMachine {
    /**
     * True when this class had the charge clip running last tick; used to decide when to stop it.
     */
    private boolean wasUsing;
    private AnimationClip activeClip;
    private boolean lastChargedMain;
    private boolean lastChargedOff;
    private boolean lastUseDown;
    /**
     * Set once the charge time has elapsed; blocks restarting the charge clip until the use key is
     * released or the item is no longer a crossbow.
     */
    private boolean suppressChargeLoop;

    /**
     * Observes crossbow state and triggers the shoot animation when a shot occurs.
     */
    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }

        // lastUseDown is still tracked here so a key held through an equip is not read as a fresh
        // click afterward.
        if (HandEquipStateMachine.isEquipInProgress()
                && !(client.f_91074_.m_6117_() && client.f_91074_.m_21211_().m_41720_() instanceof CrossbowItem)) {
            lastUseDown = (client.f_91066_ != null) && client.f_91066_.f_92095_.m_90857_();
            return;
        }

        ItemStack usingStack = client.f_91074_.m_21211_();
        boolean isCrossbow = usingStack.m_41720_() instanceof CrossbowItem;
        boolean charged = isCrossbow && CrossbowItem.m_40932_(usingStack);
        boolean autoCharged = false;

        // elapsed is the stack's m_41779_ minus the player's m_21212_; with chargeDuration 25 and
        // 100 - 75 = 25, the crossbow counts as charged before its stack says so.
        if (isCrossbow && client.f_91074_.m_6117_()) {
            int chargeDuration = CrossbowItem.m_40939_(usingStack);
            if (chargeDuration > 0) {
                int elapsed = usingStack.m_41779_() - client.f_91074_.m_21212_();
                if (elapsed >= chargeDuration) {
                    charged = true;
                    autoCharged = true;
                    suppressChargeLoop = true;
                }
            }
        }
        boolean useDown = (client.f_91066_ != null) && client.f_91066_.f_92095_.m_90857_();
        boolean usingCrossbow = client.f_91074_.m_6117_() && isCrossbow && useDown && !charged;
        InteractionHand usedHand = client.f_91074_.m_7655_();

        // A blacklisted hand stops a running charge clip and resets the charge flags instead of
        // animating.
        if (usingCrossbow && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            if (wasUsing && !autoCharged) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
            suppressChargeLoop = false;
            wasUsing = false;
            lastUseDown = useDown;
            return;
        }

        // If the equip cannot be aborted, the tick ends without updating lastUseDown, so a pending
        // click is still seen next tick.
        if (usingCrossbow && HandEquipStateMachine.isEquipInProgress()) {
            if (!HandEquipStateMachine.abortEquipForAction(client)) {
                return;
            }
        }

        if (!useDown || !isCrossbow) {
            suppressChargeLoop = false;
        }
        boolean click = useDown && !lastUseDown;

        if (suppressChargeLoop) {
            usingCrossbow = false;
        }

        if (usingCrossbow) {
            if (!wasUsing || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || activeClip == null) {
                playCrossbow(client, client.f_91074_.m_7655_());
            }
        } else if (wasUsing && !autoCharged) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            activeClip = null;
            PunchyAnimationManager.clearSourceHand();
        }

        // Runs before handleShot and clears the matching lastCharged flag, so one click never
        // plays the shot twice.
        if (click) {
            handleImmediateShot(client);
        }

        // Firing is allowed on the release tick too, because lastUseDown is still true then.
        handleShot(client, useDown || lastUseDown);
        // False on the auto-charge tick so the next tick does not stop the clip.
        wasUsing = usingCrossbow && !autoCharged;
        lastUseDown = useDown;
    }

    /**
     * Plays a crossbow use clip for the provided hand.
     */
    private void playCrossbow(Minecraft client, InteractionHand hand) {
        AnimationClip clip = resolveCrossbowClip(client, hand);
        if (clip == null) {
            return;
        }

        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0F);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }

        boolean hold = clip.isHoldOnLastFrame();
        boolean loop = !hold;
        if (client.f_91074_ != null) {
            ItemStack stack = client.f_91074_.m_21211_();
            if (stack.m_41720_() instanceof CrossbowItem) {
                int chargeTicks = CrossbowItem.m_40939_(stack);
                if (chargeTicks > 0) {
                    float chargeSeconds = chargeTicks / 20.0F;
                    loop = clip.getLength() < chargeSeconds;
                }
            }
        }

        PunchyAnimationManager.POSE_HANDLER.setLooping(loop);

        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false, hold);
        activeClip = clip;
    }

    private AnimationClip resolveCrossbowClip(Minecraft client, InteractionHand hand) {
        return PunchyAnimationManager.resolveHandedClip("use_crossbow", client, hand);
    }

    /**
     * Detects loaded crossbows transitioning to firing state and plays a shot cue.
     */
    private void handleShot(Minecraft client, boolean shouldFire) {
        if (client == null || client.f_91074_ == null) {
            return;
        }

        ItemStack mainStack = client.f_91074_.m_21205_();
        ItemStack offStack = client.f_91074_.m_21206_();
        boolean mainCharged = mainStack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(mainStack);
        boolean offCharged = offStack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(offStack);

        if (shouldFire && lastChargedMain && !mainCharged) {
            playShot(client, InteractionHand.MAIN_HAND);
        }
        if (shouldFire && lastChargedOff && !offCharged) {
            playShot(client, InteractionHand.OFF_HAND);
        }

        lastChargedMain = mainCharged;
        lastChargedOff = offCharged;
    }

    /**
     * The main hand wins; only one hand's shot plays per click.
     */
    private void handleImmediateShot(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        ItemStack mainStack = client.f_91074_.m_21205_();
        ItemStack offStack = client.f_91074_.m_21206_();
        boolean mainCharged = mainStack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(mainStack);
        boolean offCharged = offStack.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(offStack);

        if (mainCharged) {
            playShot(client, InteractionHand.MAIN_HAND);
            lastChargedMain = false;
            return;
        }
        if (offCharged) {
            playShot(client, InteractionHand.OFF_HAND);
            lastChargedOff = false;
        }
    }

    /**
     * Plays the crossbow shoot animation for the provided hand.
     */
    private void playShot(Minecraft client, InteractionHand hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_crossbow_shot", client, hand);
        if (clip == null) {
            return;
        }

        if (PunchyAnimationManager.POSE_HANDLER.getCurrentClip() == clip
                && PunchyAnimationManager.POSE_HANDLER.isPlaying()) {
            return;
        }

        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0F);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
    }
}
