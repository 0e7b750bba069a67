/*
 * Animates a trident's charge and throw by polling once per client tick: tick compares this tick's
 * use state with fields kept from the previous tick, starts the use clip when a trident use
 * begins, and on its end either plays a throw clip or blends the pose out. Clip playback goes
 * through the shared static PunchyAnimationManager.POSE_HANDLER, and equip coordination through
 * HandEquipStateMachine, so edge detection relies on tick being called every tick.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class TridentStateMachine {
    // Trident use/throw animations.
    // "use" plays while holding, "throw" plays if you've used long enough.
    // Uses enchantments to pick the right throw clip (riptide/loyalty).
    
    private static final int THROW_MIN_CHARGE_TICKS = 10;

    private boolean wasUsing;
    private InteractionHand lastHand = InteractionHand.MAIN_HAND;
    private AnimationClip activeClip;
    private boolean lastWasRiptide;
    private boolean lastWasLoyalty;
    private int lastUseTicks;
    private InteractionHand lastUsedHand;

    public void tick(Minecraft client) {
        // Start "use" on press and trigger "throw" when using ends.
        if (client == null || client.f_91074_ == null) {
            return;
        }
        // While an equip animation runs, ticks are skipped unless a use was already active or is
        // now reported, so an equip is only interrupted by an actual use.
        if (HandEquipStateMachine.isEquipInProgress() && !wasUsing && !client.f_91074_.m_6117_()) {
            return;
        }

        ItemStack usingStack = client.f_91074_.m_21211_();
        boolean isTrident = usingStack.m_41720_() instanceof TridentItem;
        boolean useDown = client.f_91066_ != null && client.f_91066_.f_92095_.m_90857_();
        // A trident use counts only when all three checks hold at once, so releasing the key ends
        // the use on this tick even if the other checks still report true.
        boolean usingTrident = client.f_91074_.m_6117_()
                && isTrident
                && useDown;

        InteractionHand usedHand = client.f_91074_.m_7655_();

        // On a blacklisted hand, wasUsing is forced false and the method returns before the
        // release branch, so no throw clip plays for that hand.
        if (usingTrident && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            if (wasUsing) {
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
            }
            wasUsing = false;
            return;
        }

        // If the equip cannot be aborted, the tick returns without updating wasUsing, so the use
        // start is detected again on the next tick.
        if (usingTrident && HandEquipStateMachine.isEquipInProgress()
                && !HandEquipStateMachine.abortEquipForAction(client)) {
            return;
        }

        if (usingTrident) {
            // Charge is the first stack value minus the second value plus one; for example 100 and
            // 89 give 100 - 90 = 10, which just meets THROW_MIN_CHARGE_TICKS.
            lastUseTicks = usingStack.m_41779_() - (client.f_91074_.m_21212_() + 1);
            lastWasRiptide = EnchantmentHelper.m_44843_(Enchantments.f_44957_, usingStack) > 0;
            lastWasLoyalty = EnchantmentHelper.m_44843_(Enchantments.f_44955_, usingStack) > 0;
            if (wasUsing && lastUsedHand != null && lastUsedHand != usedHand) {
                // Hand swapped mid-use: reset the pose immediately.
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                activeClip = null;
                PunchyAnimationManager.clearSourceHand();
                HandEquipStateMachine.requestRenderedSync();
            }
            // The use clip is not restarted while the same hand keeps using and the pose is still
            // playing; if playUse found no clip, activeClip stays null and the clip lookup is
            // retried each tick.
            if (wasUsing && lastUsedHand == usedHand && PunchyAnimationManager.POSE_HANDLER.isPlaying() && activeClip != null) {
                // Already playing use animation.
            } else {
                lastHand = client.f_91074_.m_7655_();
                playUse(client, lastHand);
            }
        } else if (wasUsing) {
            // The charge from the last using tick decides the release: at least 10 ticks plays a
            // throw, fewer just stops the looping use pose.
            if (lastUseTicks >= THROW_MIN_CHARGE_TICKS) {
                playThrow(client, lastHand);
            } else {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            }
            activeClip = null;
            PunchyAnimationManager.clearSourceHand();
            lastUseTicks = 0;
            lastUsedHand = null;
        }

        wasUsing = usingTrident;
        // Storing null when not using lets the hand-swap check on the next use start compare only
        // against a hand from an uninterrupted use.
        lastUsedHand = usingTrident ? usedHand : null;
    }

    private void playUse(Minecraft client, InteractionHand hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_trident", client, hand);
        if (clip == null) {
            return;
        }
        PunchyAnimationManager.setSourceHand(client, hand);

        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }

        boolean hold = clip.isHoldOnLastFrame();
        // A hold-on-last-frame clip stops looping and freezes on its end pose while the key stays
        // down; otherwise it loops.
        PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, hold);
        activeClip = clip;
    }

    private void playThrow(Minecraft client, InteractionHand hand) {
        AnimationClip clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw", client, hand);
        // Riptide takes priority over loyalty, and a missing enchantment-specific clip falls back
        // to the plain throw clip.
        if (lastWasRiptide) {
            clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw_riptide", client, hand);
        } else if (lastWasLoyalty) {
            clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw_loyalty", client, hand);
        }
        if (clip == null) {
            clip = PunchyAnimationManager.resolveHandedClip("use_trident_throw", client, hand);
        }
        if (clip == null) {
            return;
        }
        PunchyAnimationManager.setSourceHand(client, hand);

        boolean dualHanded = clip.isEffectActive("dual_handed", 0.0f);
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }

        // The throw never loops and activeClip is left unset, so the throw plays out while the
        // release branch clears the use state.
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, false);
    }
}
