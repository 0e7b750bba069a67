/*
 * Keeps a single pending melee-attack record in static fields shared by every caller.
 * recordCriticalCandidate evaluates and stages a critical flag, and recordAttack then latches the
 * trigger. On the first latch it bumps an epoch counter and moves the staged flag into
 * lastCritical. Consumers peek or consume the latched hand, and read the critical flag separately
 * through consumeCritical. The staged flag only carries over if recordCriticalCandidate runs
 * before the latching recordAttack.
 */
package punchy.client.state;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;

public final class AttackActionTracker {
    /**
     * Latch that stays true from the first recordAttack until consumeTrigger or consumeHand clears
     * it.
     */
    private static boolean triggered;

    private static InteractionHand lastHand = InteractionHand.MAIN_HAND;
    private static boolean lastCritical;
    /**
     * Staged critical result that waits between recordCriticalCandidate and the next latching
     * recordAttack, or clearPendingCritical.
     */
    private static boolean pendingCritical;

    /**
     * Incremented once per false-to-true transition of triggered and never reset, so callers can
     * compare it to tell one latched attack from the next.
     */
    private static long triggerEpoch;

    private AttackActionTracker() {
    }

    public static void recordCriticalCandidate(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            pendingCritical = false;
            return;
        }
        pendingCritical = isCriticalHit(client);
    }

    public static void clearPendingCritical() {
        pendingCritical = false;
    }

    /**
     * Only the first call while unlatched bumps the epoch, resets the hand to MAIN_HAND and moves
     * pendingCritical into lastCritical. Repeat calls before a consume change nothing.
     */
    public static void recordAttack() {
        boolean wasTriggered = triggered;
        triggered = true;
        if (!wasTriggered) {
            triggerEpoch++;
            lastHand = InteractionHand.MAIN_HAND;
            lastCritical = pendingCritical;
            pendingCritical = false;
        }
    }

    /**
     * Unlike the no-argument overload, the hand is overwritten even when already latched, so the
     * last non-null hand wins. A null hand keeps the previous one.
     */
    public static void recordAttack(InteractionHand hand) {
        boolean wasTriggered = triggered;
        triggered = true;
        if (hand != null) {
            lastHand = hand;
        }
        if (!wasTriggered) {
            triggerEpoch++;
            lastCritical = pendingCritical;
            pendingCritical = false;
        }
    }

    public static boolean isTriggered() {
        return triggered;
    }

    public static boolean consumeTrigger() {
        if (!triggered) {
            return false;
        }
        triggered = false;
        return true;
    }

    /**
     * Returns null while nothing is latched; peekLastRecordedHand returns lastHand regardless of
     * the latch.
     */
    public static InteractionHand peekHand() {
        if (!triggered) {
            return null;
        }
        return lastHand;
    }

    public static long peekEpoch() {
        return triggerEpoch;
    }

    public static InteractionHand peekLastRecordedHand() {
        return lastHand;
    }

    /**
     * Same latch-clearing as consumeTrigger but also returns the hand. Null means no attack was
     * pending.
     */
    public static InteractionHand consumeHand() {
        if (!triggered) {
            return null;
        }
        triggered = false;
        return lastHand;
    }

    /**
     * Read-and-clear that ignores the triggered latch, so a critical flag survives until someone
     * consumes it.
     */
    public static boolean consumeCritical() {
        boolean critical = lastCritical;
        lastCritical = false;
        return critical;
    }

    // Client-side check of the conditions under which a melee hit counts as critical.
    private static boolean isCriticalHit(Minecraft client) {
        if (client == null || client.f_91074_ == null) {
            return false;
        }
        // Each guard rejects on its own, and the method returns true only when every check passes,
        // ending with the m_21023_ test.
        if (client.f_91074_.m_36403_(1.0f) < 0.9f) {
            return false;
        }
        if (client.f_91074_.m_20096_()) {
            return false;
        }
        if (client.f_91074_.f_19789_ <= 0.0f) {
            return false;
        }
        if (client.f_91074_.m_20069_() || client.f_91074_.m_20077_()) {
            return false;
        }
        if (client.f_91074_.m_6147_()) {
            return false;
        }
        if (client.f_91074_.m_20159_()) {
            return false;
        }
        if (client.f_91074_.m_20142_()) {
            return false;
        }
        return !client.f_91074_.m_21023_(MobEffects.f_19610_);
    }
}
