/*
 * Plays an inspect clip once when InspectActionTracker reports a pending request. tick forces the
 * main hand's item type to "inspect" for one use, looks for a clip on the main-hand stack and then
 * the off-hand stack, and hands the result to playClip. Blacklisted stacks yield nothing, so the
 * other hand can still supply the clip. playClip picks the arm from the matched hand and sets the
 * source hand. It then plays the clip without looping at its own speed multiplier.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public class InspectStateMachine {
    public void tick(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return;
        }
        if (HandEquipStateMachine.isEquipInProgress()) {
            return;
        }
        // The tracker is not consulted while an equip is in progress or the player is absent,
        // because those checks return first.
        if (!InspectActionTracker.consume()) {
            return;
        }

        // The forced type is applied before the clip lookup, so it happens even when no clip is
        // found.
        ItemAnimationManager.forceTypeOnce(InteractionHand.MAIN_HAND, "inspect");
        ClipSelection selection = resolveCustomClip(client, "inspect");
        if (selection.clip == null) {
            return;
        }
        playClip(client, selection);
    }

    private void playClip(Minecraft client, ClipSelection selection) {
        AnimationClip clip = selection.clip;
        if (clip == null) {
            return;
        }
        CustomAnimationResolver.applyLoopSpeed(selection.entry);
        HumanoidArm arm = selection.hand == null
            ? null
            : PunchyAnimationManager.getUseArm(client, selection.hand);

        // Fully disable arm-restricted logic for dual-handed items
        if (clip.isEffectActive("dual_handed", 0.0f)) {
            arm = null;
        }

        // Falls back to the main hand when no hand was recorded.
        PunchyAnimationManager.setSourceHand(client, selection.hand == null ? InteractionHand.MAIN_HAND : selection.hand);
        PunchyAnimationManager.POSE_HANDLER.setActiveArm(arm);
        // Inspect should play once, not loop
        PunchyAnimationManager.POSE_HANDLER.setLooping(false);
        float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
        PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, false);
    }

    private ClipSelection resolveCustomClip(Minecraft client, String type) {
        if (client == null || client.f_91074_ == null) {
            return new ClipSelection(null, null, null);
        }
        ItemStack main = client.f_91074_.m_21205_();
        ClipSelection selection = resolveFromStack(client, main, InteractionHand.MAIN_HAND, type);
        if (selection.clip != null) {
            return selection;
        }
        ItemStack off = client.f_91074_.m_21206_();
        return resolveFromStack(client, off, InteractionHand.OFF_HAND, type);
    }

    private ClipSelection resolveFromStack(Minecraft client, ItemStack stack, InteractionHand hand, String type) {
        if (stack == null) {
            return new ClipSelection(null, null, null);
        }
        // A blacklisted stack returns an empty selection, which lets resolveCustomClip move on to
        // the off hand.
        if (PunchyConfig.isItemBlacklisted(stack)) {
            return new ClipSelection(null, null, null);
        }
        // Takes the single entry for this type, with no min_blocks style ranking.
        PunchyTuningConfig.CustomAnimationEntry entry = CustomAnimationResolver.findEntry(stack, type);
        CustomAnimationResolver.ClipLookup lookup = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type, entry, client, hand);
        if (lookup.clip() == null) {
            return new ClipSelection(null, null, null);
        }
        return new ClipSelection(lookup.clip(), hand, entry);
    }

    private record ClipSelection(AnimationClip clip, InteractionHand hand, PunchyTuningConfig.CustomAnimationEntry entry) {
    }
}
