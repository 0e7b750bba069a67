/*
 * Keeps short-lived, per-hand records of use actions so animation code can act on them a little
 * later. Each hand holds one confirmed trigger, set through recordUse/recordUseCore, and one
 * fallback trigger, set through recordFallbackUse. A confirmed trigger wipes that hand's fallback,
 * raises an epoch counter and stamps recency times. Consumers peek at or consume the newest
 * trigger still within its window: 1250 ms for confirmed triggers and 900 ms for fallbacks. They
 * can also push a trigger back or discard the other hand's older ones. All state lives in static
 * fields.
 */
package punchy.client.state;

import java.util.Locale;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;

import punchy.client.api.Hooks;
import punchy.client.gui.MissingAnimationPackWarnings;

public final class UseActionTracker {
	public enum TriggerType {
		USE_ITEM,
		USE_ITEM_ON,
		DROP_ITEM,
		INTERACT,
		INTERACT_AT
	}

	/**
	 * recordNano is the System.nanoTime() reading at record time. The fallback flag decides which
	 * slot pushBack restores the trigger into.
	 */
	public record Trigger(InteractionHand hand, TriggerType type, BlockHitResult blockHit, boolean fallback,
			long recordNano) {
	}

	/**
	 * 1250 ms expressed in nanoseconds, 1_250_000_000; the fallback window below is 900_000_000.
	 */
	private static final long TRIGGER_VALID_NANOS = 1250L * 1_000_000L;
	private static final long FALLBACK_VALID_NANOS = 900L * 1_000_000L;

	private static Trigger mainConfirmed;
	private static Trigger offConfirmed;
	private static Trigger mainFallback;
	private static Trigger offFallback;
	/**
	 * triggerHand, triggerEpoch and lastRecordNano change only on confirmed uses, never on
	 * fallbacks.
	 */
	private static InteractionHand triggerHand = InteractionHand.MAIN_HAND;
	private static long triggerEpoch = 0L;
	private static long lastRecordNano = 0L;
	private static long lastMainUseNano = 0L;
	private static long lastOffUseNano = 0L;

	private UseActionTracker() {
	}

	public static void recordUse(InteractionHand hand, TriggerType type) {
		recordUse(hand, type, null);
	}

	/**
	 * The action is counted for the missing-pack warning even when post-consume suppression then
	 * discards it. A null hand is treated as MAIN_HAND and a null type as USE_ITEM.
	 */
	public static void recordUseCore(InteractionHand hand, TriggerType type, BlockHitResult blockHit) {
		MissingAnimationPackWarnings.recordAction();
		if (ConsumeStateMachine.isUseSuppressedAfterConsume()) return;
		long now = System.nanoTime();
		InteractionHand resolvedHand = hand == null ? InteractionHand.MAIN_HAND : hand;
		Trigger trigger = new Trigger(resolvedHand, type == null ? TriggerType.USE_ITEM : type, blockHit, false, now);
		setConfirmed(resolvedHand, trigger);
		discardFallbackForHand(resolvedHand);
		triggerEpoch++;
		triggerHand = resolvedHand;
		lastRecordNano = now;
		markRecentUse(resolvedHand, now);
	}

	/**
	 * Unlike a confirmed use, this leaves the epoch, the last hand and lastRecordNano alone, but
	 * it still stamps the hand's recency time.
	 */
	public static void recordFallbackUse(InteractionHand hand, TriggerType type, BlockHitResult blockHit) {
		MissingAnimationPackWarnings.recordAction();
		if (ConsumeStateMachine.isUseSuppressedAfterConsume()) return;
		long now = System.nanoTime();
		InteractionHand resolvedHand = hand == null ? InteractionHand.MAIN_HAND : hand;
		Trigger fallback = new Trigger(resolvedHand, type == null ? TriggerType.USE_ITEM : type, blockHit, true, now);
		setFallback(resolvedHand, fallback);
		markRecentUse(resolvedHand, now);
	}

	public static Trigger peekTrigger() {
		trimExpired();
		return latest(mainConfirmed, offConfirmed);
	}

	public static InteractionHand peekLastHand() {
		return triggerHand;
	}

	public static long peekEpoch() {
		return triggerEpoch;
	}

	public static boolean wasRecentUse(long windowNanos) {
		// A stamp of 0 means nothing has been recorded yet, so the result is false regardless of
		// the window.
		if (windowNanos <= 0L || lastRecordNano <= 0L) return false;
		return System.nanoTime() - lastRecordNano <= windowNanos;
	}

	/**
	 * Takes the newest confirmed trigger across both hands and clears only that hand's slot, so
	 * the other hand's trigger stays queued.
	 */
	public static Trigger consumeTrigger() {
		trimExpired();
		Trigger latestConfirmed = latest(mainConfirmed, offConfirmed);
		if (latestConfirmed == null) return null;
		clearConfirmed(latestConfirmed.hand());
		return latestConfirmed;
	}

	public static Trigger consumeLatestTrigger() {
		trimExpired();
		Trigger latestConfirmed = latest(mainConfirmed, offConfirmed);
		Trigger latestFallback = latest(mainFallback, offFallback);
		// A fallback wins ties. Example: a main confirmed trigger at 100 and an off-hand fallback
		// at 100 return the fallback and leave the confirmed trigger in place.
		if (latestFallback != null && (latestConfirmed == null || latestFallback.recordNano() >= latestConfirmed.recordNano())) {
			clearFallback(latestFallback.hand());
			return latestFallback;
		}
		if (latestConfirmed != null) clearConfirmed(latestConfirmed.hand());
		return latestConfirmed;
	}

	public static void pushBack(Trigger trigger) {
		if (trigger == null) return;
		// Goes through newer(), so a pushed-back trigger is dropped if a newer one arrived
		// meanwhile. It also keeps its original recordNano, so it expires on its original
		// schedule.
		if (trigger.fallback()) setFallback(trigger.hand(), trigger);
		else setConfirmed(trigger.hand(), trigger);
	}

	public static Trigger consumeFallbackTrigger() {
		trimExpired();
		Trigger latestFallback = latest(mainFallback, offFallback);
		if (latestFallback == null) return null;
		clearFallback(latestFallback.hand());
		return latestFallback;
	}

	public static void discardOppositeOlderThan(InteractionHand hand, long recordNano) {
		if (hand == null || recordNano <= 0L) return;
		InteractionHand opposite = hand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
		Trigger oppositeConfirmed = getConfirmed(opposite);
		// Clears the opposite hand's triggers recorded at or before the given time; a time of 0 or
		// less does nothing.
		if (oppositeConfirmed != null && oppositeConfirmed.recordNano() <= recordNano) clearConfirmed(opposite);
		Trigger oppositeFallback = getFallback(opposite);
		if (oppositeFallback != null && oppositeFallback.recordNano() <= recordNano) clearFallback(opposite);
	}

	public static void discardFallbackForHand(InteractionHand hand) {
		if (hand == null) return;
		clearFallback(hand);
	}

	public static void discardForHand(InteractionHand hand) {
		if (hand == null) return;
		clearConfirmed(hand);
		clearFallback(hand);
	}

	public static boolean wasRecentUseForHand(InteractionHand hand, long windowNanos) {
		if (hand == null || windowNanos <= 0L) return false;
		long stamp = hand == InteractionHand.OFF_HAND ? lastOffUseNano : lastMainUseNano;
		if (stamp <= 0L) return false;
		return System.nanoTime() - stamp <= windowNanos;
	}

	/**
	 * Leaves the epoch, last hand and recency stamps untouched, so the recency checks keep
	 * answering from earlier uses.
	 */
	public static void clear() {
		mainConfirmed = null;
		offConfirmed = null;
		mainFallback = null;
		offFallback = null;
	}

	private static void trimExpired() {
		long now = System.nanoTime();
		mainConfirmed = keepIfFresh(mainConfirmed, now, TRIGGER_VALID_NANOS);
		offConfirmed = keepIfFresh(offConfirmed, now, TRIGGER_VALID_NANOS);
		mainFallback = keepIfFresh(mainFallback, now, FALLBACK_VALID_NANOS);
		offFallback = keepIfFresh(offFallback, now, FALLBACK_VALID_NANOS);
	}

	/**
	 * A non-positive stamp counts as invalid. Example: recorded at 1_000_000_000 and checked at
	 * 2_200_000_000 gives an age of 1.2 s, which is kept as a confirmed trigger but dropped as a
	 * fallback.
	 */
	private static Trigger keepIfFresh(Trigger trigger, long now, long window) {
		if (trigger == null) return null;
		if (trigger.recordNano() <= 0L) return null;
		return (now - trigger.recordNano() <= window) ? trigger : null;
	}

	private static Trigger latest(Trigger first, Trigger second) {
		if (first == null) return second;
		if (second == null) return first;
		// Ties go to the second argument, which every caller passes as the off-hand slot.
		return second.recordNano() >= first.recordNano() ? second : first;
	}

	private static void setConfirmed(InteractionHand hand, Trigger trigger) {
		if (hand == InteractionHand.OFF_HAND) offConfirmed = newer(offConfirmed, trigger);
		else mainConfirmed = newer(mainConfirmed, trigger);
	}

	private static void clearConfirmed(InteractionHand hand) {
		if (hand == InteractionHand.OFF_HAND) offConfirmed = null;
		else mainConfirmed = null;
	}

	private static Trigger getConfirmed(InteractionHand hand) {
		return hand == InteractionHand.OFF_HAND ? offConfirmed : mainConfirmed;
	}

	private static void setFallback(InteractionHand hand, Trigger trigger) {
		if (hand == InteractionHand.OFF_HAND) offFallback = newer(offFallback, trigger);
		else mainFallback = newer(mainFallback, trigger);
	}

	private static void clearFallback(InteractionHand hand) {
		if (hand == InteractionHand.OFF_HAND) offFallback = null;
		else mainFallback = null;
	}

	private static Trigger getFallback(InteractionHand hand) {
		return hand == InteractionHand.OFF_HAND ? offFallback : mainFallback;
	}

	private static Trigger newer(Trigger current, Trigger incoming) {
		if (incoming == null) return current;
		if (current == null) return incoming;
		// The incoming trigger wins ties, so re-recording at the same stamp replaces the slot.
		return incoming.recordNano() >= current.recordNano() ? incoming : current;
	}

	private static void markRecentUse(InteractionHand hand, long nanos) {
		if (hand == null || nanos <= 0L) return;
		if (hand == InteractionHand.OFF_HAND) lastOffUseNano = nanos;
		else lastMainUseNano = nanos;
	}

	public static void recordUse(InteractionHand hand, TriggerType type, BlockHitResult blockHit) {
		String detail = type == null ? "use_item" : type.name().toLowerCase(Locale.ROOT);
		// A true result from Hooks.input cancels recording entirely. A null hand counts as main,
		// and the detail is the lowercase type name, e.g. USE_ITEM_ON gives "use_item_on".
		if (Hooks.input("use", hand != InteractionHand.OFF_HAND, 0.0, detail)) return;
		recordUseCore(hand, type, blockHit);
	}
}
