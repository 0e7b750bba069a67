/*
 * Turns triggerable inputs into one-shot custom animation clips on each client tick. A tick first
 * takes a trigger queued in TriggerableActionTracker (trigger(hand) queues one); only if none is
 * queued does it poll the key bindings and raw keys configured for the items in both hands. The
 * trigger is then resolved to a config entry and clip from the held item. A running equip on the
 * same arm may be aborted, and the clip is passed to AnimationIntentCoordinator as a sustained-use
 * request. LAST_KEY_STATE is static, so all instances share it; it stores each raw key code's
 * previous down state so that presses fire only on the rising edge.
 */
package punchy.client.state;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import punchy.client.animation.AnimationIntentCoordinator;
import punchy.client.animation.ItemAnimationManager;
import punchy.client.animation.PunchyAnimationManager;
import punchy.client.animation.data.AnimationClip;
import punchy.client.api.ClipEvents;
import punchy.config.PunchyConfig;
import punchy.config.PunchyTuningConfig;

public class TriggerableStateMachine {
	/**
	 * Holds the previous poll's down state for each raw key code. It is emptied when neither hand
	 * offers a candidate and pruned every poll to the codes still offered.
	 */
	private static final Map<Integer, Boolean> LAST_KEY_STATE = new HashMap<>();

	/**
	 * Queues the hand with key code -1, which resolveEntryForKey treats as "no key" when no
	 * binding id is present.
	 */
	public static void trigger(InteractionHand hand) {
		TriggerableActionTracker.record(hand, -1);
	}

	/**
	 * A queued trigger skips polling for that tick, and LAST_KEY_STATE is left unchanged. A key
	 * pressed in the same tick still reads as a fresh edge on the next poll.
	 */
	public void tick(Minecraft client) {
		if (client == null || client.player == null) return;
		TriggerableActionTracker.Trigger trigger = TriggerableActionTracker.consumeTrigger();
		if (trigger == null) trigger = pollKeyTrigger(client);
		if (trigger == null) return;

		// Runs before any clip is found, so the forced type is requested even when resolution
		// later comes up empty.
		ItemAnimationManager.forceTypeOnce(trigger.hand(), "triggerable");

		ClipSelection selection;
		// A trigger tied to a hand looks only at that hand's stack. A handless trigger tries the
		// main hand, then the off hand.
		if (trigger.hand() != null) {
			ItemStack stack = client.player.getItemInHand(trigger.hand());
			selection = resolveFromStack(client, stack, trigger.hand(), "triggerable", trigger.keyCode(),
					trigger.bindingId());
		}
		else {
			selection = resolveCustomClip(client, "triggerable", trigger.keyCode(), trigger.bindingId());
		}
		if (selection.clip() == null) return;

		// During an equip, an action on the equipping arm (or on an arm that can't be determined)
		// must abort the equip first. If the abort fails, the clip is dropped instead of
		// overlapping the equip.
		if (HandEquipStateMachine.isEquipInProgress() && shouldAbortEquipForHand(client, selection.hand()) &&
				!HandEquipStateMachine.abortEquipForAction(client, selection.hand())) {
			return;
		}
		playClip(client, selection);
	}

	/**
	 * Captures the arm, hand, speed and entry into locals so the deferred request uses the values
	 * from this call. A handless selection plays as the main hand.
	 */
	private void playClipCore(Minecraft client, ClipSelection selection) {
		AnimationClip clip = selection.clip();
		if (clip == null) return;

		HumanoidArm arm = selection.hand() == null ? null : PunchyAnimationManager.getUseArm(client, selection.hand());
		// A dual-handed clip clears the arm to null, and that null is what later reaches
		// setActiveArm.
		if (PunchyAnimationManager.isDualHandedActive(client, clip, 0.0f)) arm = null;
		InteractionHand hand = selection.hand() == null ? InteractionHand.MAIN_HAND : selection.hand();
		float speedMultiplier = PunchyAnimationManager.clipSpeedMultiplier(clip);
		boolean skipBlendIn = CustomAnimationResolver.shouldSkipBlendIn(selection.entry());
		PunchyTuningConfig.CustomAnimationEntry entry = selection.entry();
		net.minecraft.world.entity.HumanoidArm requestedArm = arm;
		// Looping is turned off so the triggered clip plays through once.
		AnimationIntentCoordinator.request(AnimationIntentCoordinator.Source.SUSTAINED_USE, () -> {
			CustomAnimationResolver.applyLoopSpeed(entry);
			PunchyAnimationManager.setSourceHand(client, hand);
			primeOppositeArmOverlapDuringEquip(client, hand, requestedArm);
			PunchyAnimationManager.POSE_HANDLER.setActiveArm(requestedArm);
			PunchyAnimationManager.POSE_HANDLER.setLooping(false);
			CustomAnimationResolver.playConfiguredClip(clip, entry, speedMultiplier, skipBlendIn, false);
		});
	}

	/**
	 * The off hand is consulted only when the main hand yields no clip, so the main hand wins when
	 * both items match.
	 */
	private ClipSelection resolveCustomClip(Minecraft client, String type, int keyCode, String bindingId) {
		if (client == null || client.player == null) return new ClipSelection(null, null, null);
		ItemStack main = client.player.getMainHandItem();
		ClipSelection selection = resolveFromStack(client, main, InteractionHand.MAIN_HAND, type, keyCode, bindingId);
		if (selection.clip() != null) return selection;
		ItemStack off = client.player.getOffhandItem();
		return resolveFromStack(client, off, InteractionHand.OFF_HAND, type, keyCode, bindingId);
	}

	/**
	 * A blacklisted item or a failed lookup gives an all-null selection. A found clip can still
	 * carry a null entry when no entry matched and the type fallback supplied the clip.
	 */
	private ClipSelection resolveFromStack(Minecraft client, ItemStack stack, InteractionHand hand, String type,
			int keyCode, String bindingId) {
		if (stack == null) return new ClipSelection(null, null, null);
		if (PunchyConfig.isItemBlacklisted(stack)) return new ClipSelection(null, null, null);
		List<PunchyTuningConfig.CustomAnimationEntry> entries = CustomAnimationResolver.findEntries(stack, type);
		PunchyTuningConfig.CustomAnimationEntry entry = resolveEntryForKey(entries, keyCode, bindingId);
		CustomAnimationResolver.ClipLookup selected = CustomAnimationResolver.resolveNamedOrTypeFallback(stack, type,
				entry, client, hand);
		if (selected.clip() == null) return new ClipSelection(null, null, null);
		return new ClipSelection(selected.clip(), hand, entry);
	}

	/**
	 * Matches by binding id first, then by raw key code, then picks the first entry with a blank
	 * key, and finally the first entry. Example: [A key "G", B key ""] with key -1 and no binding
	 * returns B; without B it returns A. A binding or key that matches nothing returns null
	 * instead of falling through to the later rules.
	 */
	private PunchyTuningConfig.CustomAnimationEntry resolveEntryForKey(
			List<PunchyTuningConfig.CustomAnimationEntry> entries, int keyCode, String bindingId) {
		if (entries == null || entries.isEmpty()) return null;
		if (bindingId != null) {
			for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
				if (TriggerableKeybinds.matches(entry, bindingId)) return entry;
			}
			return null;
		}
		if (keyCode >= 0) {
			for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
				if (entry == null) continue;
				if (TriggerableKeyResolver.matches(entry.key, keyCode)) return entry;
			}
			return null;
		}
		for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
			if (entry == null) continue;
			if (entry.key == null || entry.key.isBlank()) return entry;
		}
		return entries.get(0);
	}

	private TriggerableActionTracker.Trigger pollKeyTrigger(Minecraft client) {
		if (client == null || client.player == null) return null;
		// While a screen is open, nothing is polled and the stored key states stay as they were.
		if (client.screen != null) return null;
		Window window = client.getWindow();
		if (window == null) return null;
		List<PunchyTuningConfig.CustomAnimationEntry> mainEntries = CustomAnimationResolver
				.findEntries(client.player.getMainHandItem(), "triggerable");
		List<PunchyTuningConfig.CustomAnimationEntry> offEntries = CustomAnimationResolver
				.findEntries(client.player.getOffhandItem(), "triggerable");
		if (mainEntries.isEmpty() && offEntries.isEmpty()) {
			LAST_KEY_STATE.clear();
			return null;
		}
		List<KeyCandidate> candidates = new ArrayList<>();
		addCandidates(candidates, mainEntries, InteractionHand.MAIN_HAND);
		addCandidates(candidates, offEntries, InteractionHand.OFF_HAND);
		if (candidates.isEmpty()) {
			LAST_KEY_STATE.clear();
			return null;
		}
		Set<Integer> activeCodes = new HashSet<>();
		KeyCandidate fired = null;
		// Main-hand candidates come first, so the main hand wins when both hands fire. After the
		// first hit the loop keeps going so every raw key's state is still recorded. Example: G is
		// down now and was up before, so it fires; next tick G is still down, reads as wasDown,
		// and stays quiet.
		for (KeyCandidate candidate : candidates) {
			// Entries with a registered key binding fire through it; raw key codes are edge-detected below.
			if (candidate.bindingId() != null) {
				if (TriggerableKeybinds.wasPressed(candidate.entry()) && fired == null) fired = candidate;
				continue;
			}
			int code = candidate.keyCode();
			activeCodes.add(code);
			boolean down = InputConstants.isKeyDown(window.getWindow(), code);
			boolean wasDown = LAST_KEY_STATE.getOrDefault(code, false);
			if (down && !wasDown && fired == null) fired = candidate;
			LAST_KEY_STATE.put(code, down);
		}
		// Drops codes no longer offered by any held item, so a key picked up again starts from
		// "up".
		LAST_KEY_STATE.keySet().removeIf(code -> !activeCodes.contains(code));
		if (fired == null) return null;
		return new TriggerableActionTracker.Trigger(fired.hand(), fired.keyCode(), fired.bindingId());
	}

	private void addCandidates(List<KeyCandidate> out, List<PunchyTuningConfig.CustomAnimationEntry> entries,
			InteractionHand hand) {
		if (entries == null || entries.isEmpty()) return;
		for (PunchyTuningConfig.CustomAnimationEntry entry : entries) {
			if (entry == null) continue;
			// Entries with a registered binding carry key code -1. Others need a key that resolves
			// to a code of 0 or more, or they are skipped.
			String bindingId = TriggerableKeybinds.hasBinding(entry) ? TriggerableKeybinds.idFor(entry) : null;
			int keyCode = bindingId == null ? TriggerableKeyResolver.resolveKeyCode(entry.key) : -1;
			if (keyCode < 0 && bindingId == null) continue;
			out.add(new KeyCandidate(hand, keyCode, bindingId, entry));
		}
	}

	/**
	 * True only when an equip arm is active and the action's arm is unknown or the same arm.
	 */
	private boolean shouldAbortEquipForHand(Minecraft client, InteractionHand hand) {
		if (client == null || hand == null) return false;
		HumanoidArm equipArm = PunchyAnimationManager.POSE_HANDLER.getActiveArm();
		if (equipArm == null) return false;
		HumanoidArm actionArm = PunchyAnimationManager.getUseArm(client, hand);
		return actionArm == null || actionArm == equipArm;
	}

	/**
	 * During an equip, a main-hand action first prepares the off hand. If no arm is active yet,
	 * the arm opposite the action's arm is made active.
	 */
	private void primeOppositeArmOverlapDuringEquip(Minecraft client, InteractionHand hand, HumanoidArm actionArm) {
		if (client == null || hand == null || actionArm == null) return;
		if (!HandEquipStateMachine.isEquipInProgress()) return;
		if (hand == InteractionHand.MAIN_HAND) HandEquipStateMachine.prepareOffhandForMainhandAction(client);
		if (PunchyAnimationManager.POSE_HANDLER.getActiveArm() != null) return;
		HumanoidArm opposite = actionArm == HumanoidArm.LEFT ? HumanoidArm.RIGHT : HumanoidArm.LEFT;
		PunchyAnimationManager.POSE_HANDLER.setActiveArm(opposite);
	}

	/**
	 * The binding context is reset in finally, so it is cleared even if playback throws.
	 */
	private void playClip(Minecraft client, ClipSelection selection) {
		ClipEvents.bindingContext(true);
		try {
			playClipCore(client, selection);
		}
		finally {
			ClipEvents.bindingContext(false);
		}
	}

	/**
	 * Carries the chosen clip, its hand and its entry; the entry may be null when the type
	 * fallback supplied the clip.
	 */
	private record ClipSelection(AnimationClip clip, InteractionHand hand,
			PunchyTuningConfig.CustomAnimationEntry entry) {
	}

	/**
	 * Binding candidates have key code -1; raw-key candidates have a null binding id.
	 */
	private record KeyCandidate(InteractionHand hand, int keyCode, String bindingId,
			PunchyTuningConfig.CustomAnimationEntry entry) {
	}
}
