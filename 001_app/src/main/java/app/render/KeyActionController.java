/*
 * Drives simulated presses of the use, attack and hotbar keybindings from static state. Callers
 * queue one-shot presses or request a mode, and tickActions applies them once per tick while the
 * client has a player, world, options and window. A mode moves from requestedMode to activeMode in
 * tickActions, then a consume call moves it to lastMode, which the is*Active queries read. The
 * release, stop and reset methods unwind any of these stages. Keys pressed by tickActions stay
 * down until releaseHeldKeys or a reset runs.
 */
package app.render;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyActionController {
    private KeyActionController() {
    }

    /**
     * Captured once when the class loads. Every use still checks it and its field_1690 for null,
     * and isInGame requires it to be non-null.
     */
    private static final class_310 client = class_310.method_1551();

    /**
     * One-shot flags that tickActions clears on the tick it applies them.
     */
    private static boolean blockPressQueued;
    private static boolean expPressQueued;

    /**
     * First stage of a mode. modeTicks carries the TIMED length until tickActions copies it into
     * pendingTicks.
     */
    private static ActionMode requestedMode = ActionMode.NONE;
    private static long modeTicks;
    /**
     * -1 means no hotbar key this tick. tickActions sets it back to -1 after every run, so each
     * setHotbarSlot call presses at most once.
     */
    private static int hotbarSlot = -1;
    private static boolean useKeyHeld;
    private static boolean attackKeyHeld;
    private static ActionMode activeMode = ActionMode.NONE;
    private static ActionMode lastMode = ActionMode.NONE;
    /**
     * pendingTicks is set when TIMED becomes active and must equal the value passed to
     * consumeTimedMode. activeTicks holds that value after a successful consume.
     */
    private static long pendingTicks;
    private static long activeTicks;
    /**
     * Remembered so releaseHeldKeys can release the hotbar key that tickActions last pressed.
     */
    private static class_304 hotbarKey;
    /**
     * Last state handed back by updateKeyState, so a key is released exactly once when its input
     * turns off.
     */
    private static boolean useKeyPrevious;
    private static boolean attackKeyPrevious;

    public static void queueBlockPress() {
        blockPressQueued = true;
    }

    public static void queueExpPress() {
        expPressQueued = true;
    }

    /**
     * Non-positive lengths are ignored, which leaves any earlier request untouched.
     */
    public static void startTimedMode(long ticks) {
        if (ticks > 0L) {
            modeTicks = ticks;
            requestMode(ActionMode.TIMED);
        }
    }

    public static void requestFastExp() {
        requestMode(ActionMode.FAST_EXP);
    }

    public static void requestFastBlock() {
        requestMode(ActionMode.FAST_BLOCK);
    }

    public static boolean consumeFastExp() {
        return takeMode(ActionMode.FAST_EXP);
    }

    public static boolean consumeFastBlock() {
        return takeMode(ActionMode.FAST_BLOCK);
    }

    /**
     * Succeeds only for the exact tick count the active TIMED mode was started with. After
     * startTimedMode(20) and one tickActions, consumeTimedMode(20) returns true and getTimedTicks
     * gives 20. consumeTimedMode(10) instead returns false and leaves the mode active.
     */
    public static boolean consumeTimedMode(long ticks) {
        if (ticks <= 0L || pendingTicks != ticks) {
            return false;
        }
        if (!takeMode(ActionMode.TIMED)) {
            return false;
        }
        activeTicks = ticks;
        pendingTicks = 0L;
        return true;
    }

    public static boolean isTimedActive() {
        return lastMode == ActionMode.TIMED;
    }

    public static long getTimedTicks() {
        return isTimedActive() ? activeTicks : 0L;
    }

    /**
     * Acts only while some TIMED trace remains in a stage or counter; other modes are left as they
     * are.
     */
    public static void clearPendingModes() {
        if (requestedMode == ActionMode.TIMED
                || activeMode == ActionMode.TIMED
                || lastMode == ActionMode.TIMED
                || modeTicks != 0L
                || pendingTicks != 0L
                || activeTicks != 0L) {

            releaseMode(ActionMode.TIMED);
            modeTicks = 0L;
            pendingTicks = 0L;
            activeTicks = 0L;
        }
    }

    public static boolean isFastExpActive() {
        return lastMode == ActionMode.FAST_EXP;
    }

    public static void stopFastExp() {
        releaseMode(ActionMode.FAST_EXP);
    }

    public static void stopFastBlock() {
        releaseMode(ActionMode.FAST_BLOCK);
    }

    /**
     * NONE and null are ignored, so a request can only be withdrawn through releaseMode or a
     * reset.
     */
    private static void requestMode(ActionMode mode) {
        if (mode == null || mode == ActionMode.NONE) {
            return;
        }
        requestedMode = mode;
    }

    /**
     * Consumes the active mode once. The caller wins only if this exact mode is active, and the
     * mode then moves to lastMode so the is*Active queries report it until it is released.
     */
    private static boolean takeMode(ActionMode mode) {
        if (activeMode != mode) {
            return false;
        }
        activeMode = ActionMode.NONE;
        lastMode = mode;
        return true;
    }

    /**
     * Unwinds the mode from every stage it may sit in. The attack key is released only when the
     * mode was still unconsumed, but kReset on field_1904 runs on every call where that key
     * exists.
     */
    private static void releaseMode(ActionMode mode) {
        if (requestedMode == mode) {
            requestedMode = ActionMode.NONE;
        }
        if (activeMode == mode) {
            if (client != null && client.field_1690 != null) {
                setKeyPressed(client.field_1690.field_1904, false);
                attackKeyHeld = false;
            }
            activeMode = ActionMode.NONE;
        }
        if (lastMode == mode) {
            lastMode = ActionMode.NONE;
        }
        if (mode == ActionMode.TIMED) {
            modeTicks = 0L;
            pendingTicks = 0L;
            activeTicks = 0L;
        }
        if (client != null && client.field_1690 != null) {
            if (client.field_1690.field_1904 != null) {
                KeyBindingAccessor.of(client.field_1690.field_1904).kReset();
            }
        }
    }

    /**
     * The previous state is stored back so the next call can tell a release edge from a key that
     * was never down.
     */
    public static void updateUseKey(boolean pressed) {
        useKeyPrevious = updateKeyState(
                client != null && client.field_1690 != null
                        ? client.field_1690.field_1886 : null,
                useKeyPrevious,
                pressed);
    }

    public static void updateAttackKey(boolean pressed) {
        attackKeyPrevious = updateKeyState(
                client != null && client.field_1690 != null
                        ? client.field_1690.field_1904 : null,
                attackKeyPrevious,
                pressed);
    }

    /**
     * Returns the state to remember. Outside the game an active input counts as off. A true input
     * presses the key unless method_1434 reports true. A false input after a true one releases the
     * key and calls kReset, and later false inputs do nothing. A null key returns false and
     * forgets the previous state.
     */
    private static boolean updateKeyState(class_304 key, boolean wasActive, boolean isActive) {
        if (key == null) {
            return false;
        }
        if (isActive && isInGame()) {
            if (!key.method_1434()) {
                setKeyPressed(key, true);
            }
            return true;
        }
        if (wasActive) {
            setKeyPressed(key, false);
            KeyBindingAccessor.of(key).kReset();
            return false;
        }
        return false;
    }

    /**
     * Releases only the keys that updateUseKey and updateAttackKey left down.
     */
    private static void resetKeys() {
        updateUseKey(false);
        updateAttackKey(false);
    }

    public static void setHotbarSlot(int slot) {
        // Clamped to 0..8, so 12 becomes 8 and -3 becomes 0.
        hotbarSlot = Math.max(0, Math.min(8, slot));
    }

    /**
     * Applies everything queued since the last tick, then clears the one-shot inputs. Outside the
     * game it resets instead of pressing anything.
     */
    public static void tickActions() {
        if (!isInGame()) {
            resetWhenInvalid();
            return;
        }

        int expGuard = 0;
        int blockGuard = 0;

        // The queued block press holds field_1886 down and marks it so releaseHeldKeys can undo
        // it.
        if (blockPressQueued && blockGuard == 0) {
            setKeyPressed(client.field_1690.field_1886, true);
            useKeyHeld = true;
        }

        if (blockGuard == 0) {
            blockPressQueued = false;
        }

        // A queued exp press together with a pending request yields activeMode NONE this tick, so
        // only the plain attack press happens. For example, queueExpPress plus requestFastExp
        // activates FAST_EXP one tick later. A previously active, unconsumed mode is overwritten
        // here.
        if (expGuard == 0 && (expPressQueued || requestedMode != ActionMode.NONE)) {
            activeMode = (expPressQueued && requestedMode != ActionMode.NONE)
                    ? ActionMode.NONE
                    : requestedMode;
            // Only TIMED carries a tick count. Every other outcome zeroes pendingTicks, so
            // consumeTimedMode cannot match a stale length.
            pendingTicks = (activeMode == ActionMode.TIMED) ? modeTicks : 0L;
            if (activeMode != ActionMode.NONE) {
                // drain pending clicks before pressing again
                while (client.field_1690.field_1904.method_1436()) {
                }
            }
            // The attack key is pressed for every exp press or mode activation, and attackKeyHeld
            // lets releaseHeldKeys undo it.
            setKeyPressed(client.field_1690.field_1904, true);
            attackKeyHeld = true;
        }

        // The pressed key is kept in hotbarKey because hotbarSlot is cleared below.
        if (hotbarSlot >= 0 && client.field_1690.field_1852 != null
                && hotbarSlot < client.field_1690.field_1852.length) {
            class_304 nextKey = client.field_1690.field_1852[hotbarSlot];
            if (hotbarKey != null && hotbarKey != nextKey) {
                setKeyPressed(hotbarKey, false);
            }
            hotbarKey = nextKey;
            setKeyPressed(hotbarKey, true);
        }

        if (expGuard == 0) {
            expPressQueued = false;
            // a request deferred by a queued exp press survives to the next tick
            if (activeMode != ActionMode.NONE || requestedMode == ActionMode.NONE) {
                requestedMode = ActionMode.NONE;
                modeTicks = 0L;
            }
        }
        hotbarSlot = -1;
    }

    /**
     * Does nothing while in game; only the invalid case resets.
     */
    public static void tickOrReset() {
        if (!isInGame()) {
            resetWhenInvalid();
        }
    }

    /**
     * Without options the keys cannot be reached, so only the flags and mode stages are cleared.
     * requestedMode and modeTicks survive this method; resetState and resetStateAndKeys clear
     * them.
     */
    public static void releaseHeldKeys() {
        if (client == null || client.field_1690 == null) {
            useKeyHeld = false;
            attackKeyHeld = false;
            activeMode = ActionMode.NONE;
            lastMode = ActionMode.NONE;
            pendingTicks = 0L;
            activeTicks = 0L;
            return;
        }
        if (useKeyHeld) {
            setKeyPressed(client.field_1690.field_1886, false);
            useKeyHeld = false;
        }
        if (attackKeyHeld) {
            setKeyPressed(client.field_1690.field_1904, false);
            attackKeyHeld = false;
        }
        activeMode = ActionMode.NONE;
        lastMode = ActionMode.NONE;
        pendingTicks = 0L;
        activeTicks = 0L;
        if (hotbarKey != null) {
            setKeyPressed(hotbarKey, false);
            hotbarKey = null;
        }
    }

    /**
     * A failed in-game check takes the full reset, which also drains the attack and use bindings
     * and calls kReset on them. Otherwise only the state is reset.
     */
    private static void resetWhenInvalid() {
        if (isNotInGame()) {
            resetStateAndKeys();
            return;
        }
        resetState();
    }

    private static boolean isNotInGame() {
        return client == null
                || client.field_1724 == null
                || client.field_1687 == null
                || client.field_1690 == null
                || client.method_22683() == null;
    }

    /**
     * Clears every queue, request and counter, then releases the keys held by tickActions and by
     * the update*Key methods.
     */
    public static void resetState() {
        blockPressQueued = false;
        expPressQueued = false;
        requestedMode = ActionMode.NONE;
        modeTicks = 0L;
        pendingTicks = 0L;
        activeTicks = 0L;
        hotbarSlot = -1;
        releaseHeldKeys();
        resetKeys();
    }

    /**
     * Same as resetState, plus draining the attack and use bindings and calling kReset on them.
     */
    public static void resetStateAndKeys() {
        blockPressQueued = false;
        expPressQueued = false;
        requestedMode = ActionMode.NONE;
        modeTicks = 0L;
        pendingTicks = 0L;
        activeTicks = 0L;
        hotbarSlot = -1;
        releaseHeldKeys();
        resetKeys();
        resetKeyBindings();
    }

    private static void resetKeyBindings() {
        if (client == null || client.field_1690 == null) {
            return;
        }

        releaseAndReset(client.field_1690.field_1904);
        releaseAndReset(client.field_1690.field_1886);
    }

    /**
     * Loops until method_1436 returns false, then calls kReset. A null key is skipped.
     */
    private static void releaseAndReset(class_304 key) {
        if (key != null) {
            while (key.method_1436()) {
            }
            KeyBindingAccessor.of(key).kReset();
        }
    }

    private static boolean isInGame() {
        return client != null
                && client.field_1724 != null
                && client.field_1687 != null
                && client.field_1690 != null
                && client.method_22683() != null;
    }

    /**
     * All presses and releases go through KeyBindingAccessor. Null keys are ignored, so callers
     * can pass bindings that may be absent.
     */
    private static void setKeyPressed(class_304 key, boolean pressed) {
        if (key != null) {
            KeyBindingAccessor.of(key).kPress(pressed);
        }
    }

    private enum ActionMode {
        NONE,
        FAST_BLOCK,
        FAST_EXP,
        TIMED
    }
}
