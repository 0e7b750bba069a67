/*
 * Plays and stops the shield pose on PunchyAnimationManager.POSE_HANDLER, driven by tick comparing
 * this tick's shield use with wasUsing. When use starts, a clip resolved for the hand is played.
 * Ending use, or using with a blacklisted hand, turns looping off, blends the pose out and clears
 * the source hand. While a HandEquipStateMachine equip is in progress, a tick without shield use
 * returns early, and a tick with shield use first asks to abort the equip.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;

public class ShieldStateMachine {
    private boolean wasUsing;
    private AnimationClip activeClip;

    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) return;

        ItemStack using = client.f_91074_.m_21211_();
        boolean usingShield = (using.m_41720_() instanceof ShieldItem) && client.f_91074_.m_6117_();
        // Returning before wasUsing changes defers the stop to a later tick, so the pose handler
        // is not stopped while an equip is in progress.
        if (!usingShield && HandEquipStateMachine.isEquipInProgress()) return;
        InteractionHand usedHand = client.f_91074_.m_7655_();

        if (usingShield && PunchyAnimationManager.isHandBlacklisted(client, usedHand)) {
            if (wasUsing) {
                PunchyAnimationManager.POSE_HANDLER.setLooping(false);
                PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
                PunchyAnimationManager.clearSourceHand();
                activeClip = null;
            }
            // wasUsing stays false, so once the hand is no longer blacklisted the next tick counts
            // as a fresh start and plays the clip.
            wasUsing = false;
            return;
        }

        if (usingShield && HandEquipStateMachine.isEquipInProgress()) {
            // If the abort is refused, wasUsing is left unchanged and the whole check runs again
            // next tick.
            if (!HandEquipStateMachine.abortEquipForAction(client)) return;
        }

        if (usingShield) {
            // The clip restarts on the first tick of use, after the pose handler stops playing, or
            // when no clip was resolved last time.
            if (!wasUsing || !PunchyAnimationManager.POSE_HANDLER.isPlaying() || activeClip == null) {
                playShield(client, client.f_91074_.m_7655_());
            }
        } else if (wasUsing) {
            PunchyAnimationManager.POSE_HANDLER.setLooping(false);
            PunchyAnimationManager.POSE_HANDLER.stopImmediateWithBlendOut();
            PunchyAnimationManager.clearSourceHand();
            activeClip = null;
        }
        wasUsing = usingShield;
    }

    private void playShield(Minecraft client, InteractionHand hand) {
        AnimationClip clip = resolveShieldClip(client, hand);
        if (clip == null) return;
        PunchyAnimationManager.setSourceHand(client, hand);
        boolean dualHanded = clip.isEffectActive("dual_handed", 0f);
        // A dual_handed clip gets a null active arm; otherwise the arm comes from getUseArm for
        // the hand in use.
        if (dualHanded) {
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(null);
        } else {
            HumanoidArm arm = PunchyAnimationManager.getUseArm(client, hand);
            PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        }
        boolean hold = clip.isHoldOnLastFrame();
        // A clip that holds its last frame does not loop and rests on its final pose; any other
        // clip loops for as long as the shield is used.
        PunchyAnimationManager.POSE_HANDLER.setLooping(!hold);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, true, hold);
        activeClip = clip;
    }

    private AnimationClip resolveShieldClip(Minecraft client, InteractionHand hand) {
        return PunchyAnimationManager.resolveHandedClip("use_shield", client, hand);
    }
}
