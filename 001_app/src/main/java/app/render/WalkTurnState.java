/*
 * Keeps a small phase machine for airborne movement: update is called once per tick with the
 * player's air and ground flags and speed, moves between NORMAL, GROUND, FORWARD and TURN, and
 * counts ticks spent airborne since the phase was entered. isInWindow then compares that counter
 * with a duration capped at 6 plus bonusTicks, but only while the active flag set through
 * setActive is on. resolvePitch falls back to the pitch remembered by the last non-airborne or
 * grounded update when given NaN.
 */
package app.render;

import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Tracks the walk/turn phase and the tick window in which it is active.
 */
public final class WalkTurnState {

    /**
     * RETURNING is never assigned by update; it is reached only through setState.
     */
    enum Phase {
        NORMAL,
        GROUND,
        FORWARD,
        TURN,
        RETURNING
    }

    /** Movement speed threshold separating forward mode from turn mode. */
    private static final double MOVE_THRESHOLD = 0.05;
    private static final float PITCH_LOW = 60f;
    private static final float PITCH_HIGH = 88f;
    private static final int ZERO = 0;

    private Phase state = Phase.NORMAL;
    /**
     * Ticks counted since the current phase began; update increments it right after entering an
     * airborne phase, so the first airborne tick leaves it at 1.
     */
    private int ticks;
    private int bonusTicks = ZERO;
    private boolean sprinting;
    /**
     * Copied from sprinting at the moment an airborne phase starts, and cleared on landing or on
     * leaving the air.
     */
    private boolean turnPending;
    private float lastPitch;
    private boolean active;

    /**
     * Resets all state to the initial condition. Also used when the player is unavailable.
     */
    public void reset() {
        state = Phase.NORMAL;
        ticks = ZERO;
        bonusTicks = ZERO;
        sprinting = false;
        turnPending = false;
        lastPitch = 0f;
        active = false;
    }

    /**
     * Forces the state, resetting the tick counter whenever the state actually changes.
     *
     * @param newState the new state; ignored when {@code null} or unchanged
     */
    public void setState(Phase newState) {
        if (newState == null || newState == state) return;
        state = newState;
        ticks = ZERO;
    }

    /**
     * Updates the module state from the current player state and movement.
     *
     * @param player   the local player, or {@code null} when unavailable
     * @param touchingAir whether the player is airborne
     * @param onGround whether the player has touched the ground
     * @param speed    the current movement speed
     */
    public void update(class_746 player, boolean touchingAir, boolean onGround, double speed) {
        // A missing player wipes everything, including the active and sprinting flags, not just
        // the phase.
        if (player == null) {
            reset();
            return;
        }
        float pitch = class_3532.method_15363(player.method_36455(), -89f, 89f);
        if (!touchingAir) {
            state = Phase.NORMAL;
            ticks = ZERO;
            turnPending = false;
            lastPitch = pitch;
            return;
        }
        if (onGround) {
            state = Phase.GROUND;
            ticks = ZERO;
            turnPending = false;
            lastPitch = pitch;
            return;
        }
        // The phase is chosen only on the first airborne tick after NORMAL or GROUND; later ticks
        // keep FORWARD or TURN and only count. Example: speed 0.08 exceeds 0.05 and gives FORWARD,
        // while exactly 0.05 gives TURN.
        if (state == Phase.GROUND || state == Phase.NORMAL) {
            state = (speed > MOVE_THRESHOLD) ? Phase.FORWARD : Phase.TURN;
            ticks = ZERO;
            turnPending = sprinting;
            bonusTicks = rollBonusTicks();
        }
        // Keeps the counter from wrapping to a negative value during a very long airborne stretch.
        if (ticks < Integer.MAX_VALUE) {
            ticks++;
        }
    }

    private static int rollBonusTicks() {
        double chance = 0.0;
        return (chance > 0 && Math.random() < chance) ? 1 : 0;
    }

    /** Clamps a configured duration to the allowed range (0-6). */
    public int clampDuration(int duration) {
        return Math.max(ZERO, Math.min(6, duration));
    }

    /** Returns whether the walk/turn window is currently active for the given duration. */
    public boolean isInWindow(int duration) {
        if (!active) return false;
        // Example: duration 9 clamps to 6, so with bonusTicks 0 the window holds while ticks is
        // below 6; since update counts the entry tick as 1, that covers the first five airborne
        // ticks.
        return ticks < clampDuration(duration) + bonusTicks;
    }

    /**
     * Resolves the final pitch within the configured low/high range. Returns {@code null} unless spoofing is enabled.
     *
     * @param pitch    the requested pitch, or {@code NaN} to reuse the last pitch
     * @param enableSpoof whether pitch spoofing is active
     */
    public Float resolvePitch(float pitch, boolean enableSpoof) {
        if (!enableSpoof) return null;
        // lastPitch is refreshed only on updates that are not airborne or are on the ground, so
        // NaN reuses the pitch from before the player left the ground; the result is kept between
        // PITCH_LOW and PITCH_HIGH.
        float base = Float.isNaN(pitch) ? lastPitch : pitch;
        return class_3532.method_15363(base, PITCH_LOW, PITCH_HIGH);
    }

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
    public Phase getState() { return state; }
    public int getTicks() { return ticks; }
    public int getBonusTicks() { return bonusTicks; }
    public boolean isSprinting() { return sprinting; }
    public boolean isTurnPending() { return turnPending; }
    public boolean isEnabled() { return active; }

    public void startSprinting() { sprinting = true; }
    public void stopSprinting() { sprinting = false; }

    /**
     * Returns whether the walk/turn can continue: always when not blocked; otherwise when moving or when
     * {@code ignoreBlock} is not set.
     */
    public static boolean canContinue(boolean blocked, boolean moving, boolean ignoreBlock) {
        // Example: blocked, not moving and ignoreBlock set gives false; every other combination
        // gives true.
        return !blocked || moving || !ignoreBlock;
    }
}
