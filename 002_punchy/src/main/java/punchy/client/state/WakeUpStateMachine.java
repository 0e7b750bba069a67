/*
 * Watches the player's sleep state each tick and, on the first tick after sleep ends, plays the
 * wake-up clip on the main-hand arm unless a different clip is already playing. A change in the
 * pose handler's playback id afterwards is reported as a played wake_up.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;

import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.Hooks;

public class WakeUpStateMachine {

	private boolean wasSleeping;

	public void tick(Minecraft client) {
		// With no client or player the flag is cleared, so a sleep seen before the player was lost
		// cannot fire a wake-up later.
		if (client == null || client.player == null) {
			wasSleeping = false;
			return;
		}

		boolean sleeping = client.player.isSleeping();
		if (sleeping) {
			wasSleeping = true;
			return;
		}

		// The flag is cleared before triggering, so each sleep fires one wake-up and later awake
		// ticks do nothing.
		if (wasSleeping) {
			wasSleeping = false;
			triggerWakeUp();
		}
	}

	private void triggerWakeUp() {
		// -1 stands for no handler; the ids before and after are compared because
		// originalTriggerWakeUp returns no sign of whether it started playback.
		long before = PunchyAnimationManager.POSE_HANDLER == null
				? -1L
				: PunchyAnimationManager.POSE_HANDLER.getPlaybackId();

		originalTriggerWakeUp();

		if (PunchyAnimationManager.POSE_HANDLER != null && PunchyAnimationManager.POSE_HANDLER.getPlaybackId() != before) {
			Hooks.played("wake_up", 0, 1.0);
		}
	}

	private void originalTriggerWakeUp() {
		AnimationClip clip = PunchyAnimationManager.WAKE_UP_CLIP;
		if (clip == null) {
			return;
		}

		AnimationClip current = PunchyAnimationManager.POSE_HANDLER.getCurrentClip();
		// A running clip other than wake_up is left alone; a running wake_up is restarted.
		if (PunchyAnimationManager.POSE_HANDLER.isPlaying() && current != null && !PunchyAnimationManager.isClipNamed(current, "wake_up")) {
			return;
		}

		Minecraft client = Minecraft.getInstance();
		PunchyAnimationManager.setSourceHand(client, InteractionHand.MAIN_HAND);
		PunchyAnimationManager.POSE_HANDLER.setActiveArm(PunchyAnimationManager.getUseArm(client, InteractionHand.MAIN_HAND));
		PunchyAnimationManager.POSE_HANDLER.setLooping(false);

		float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
		boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendInOnIdlePose();
		PunchyAnimationManager.POSE_HANDLER.play(clip, speedMultiplier, skipBlendIn, false);
	}
}
