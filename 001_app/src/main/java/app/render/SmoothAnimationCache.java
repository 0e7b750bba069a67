/*
 * Keeps string-keyed animated floats and moves each toward its requested target along a fixed 200
 * ms ease-out curve, or snaps to it when disabled. update advances a tick counter, stores the
 * disabled flag and the clamped frame time, and may trigger pruning; each lookup through
 * getOrCreateEntry stamps the entry with the current tick. Entries untouched for more than 600
 * ticks are dropped, and the map is cleared if it still holds over 2048.
 */
package app.render;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SmoothAnimationCache {

    private float frameTime =  0.016666668f;
    /**
     * Tick counter advanced by update, not a clock time; entry staleness is measured against it.
     */
    private long currentTime;
    private boolean disabled;
    private final Map<String, SmoothValue> entries = new HashMap<>();

    public void update(float deltaTime, boolean disabled) {
        // Delta is clamped to 0..0.1, so 0.25 becomes 0.1 and a negative delta becomes 0.
        frameTime = Math.max(0F, Math.min(0.1F, deltaTime));
        setDisabled(this, disabled);
        setCurrentTime(this, getCurrentTime(this) + 1L);
        // Prunes every 120th tick, or on every tick while the map holds more than 2048 entries.
        if (getCurrentTime(this) % 120L == 0L || getEntryCount() > 2048) {
            pruneStaleEntries();
        }
    }

    public float animate(String id, float fallback, float target) {
        return animateWithEasing(id, fallback, target, 0.32f, 0.78f);
    }

    /**
     * easingStrength and speed are not used; every variant shares the same fixed-duration curve.
     */
    public float animateWithEasing(String id, float fallback, float target, float easingStrength, float speed) {
        return updateAnimation(id, target, fallback);
    }

    public float animateSimple(String id, float fallback, float target, float ignored) {
        return updateAnimation(id, target, fallback);
    }

    public void removeByPrefix(String prefix) {
        // Every key starting with prefix is removed; an empty prefix matches and removes all
        // entries.
        getEntries(this).keySet().removeIf(key -> matchesPrefix(prefix, key));
    }

    public int getEntryCount() {
        return getEntries(this).size();
    }

    public float getAnimatedValue(String id) {
        // Creates the entry at 0 if missing and marks it used on this tick.
        SmoothValue value = getOrCreateEntry(id, 0.0F);
        if (getLastUsed(value) != getCurrentTime(this)) {
            setValue(value, value.current + getFrameTime(this));
        }

        return getValue(value);
    }

    public float animateWithDefault(String id, float current, float fallback) {
        // current serves as both the initial value for a new entry and the target; fallback lands
        // in the unused parameter.
        return animateSimple(id, current, current, fallback);
    }

    public float getValueOrDefault(String id, float fallback) {
        // Reads without creating or touching the entry, so this lookup does not keep it from being
        // pruned.
        SmoothValue value = getEntries(this).get(id);
        return value == null ? fallback : value.current;
    }

    public void setValueImmediate(String id, float value) {
        SmoothValue entry = getOrCreateEntry(id, value);
        // Only current and velocity change; the transition's start time and goal stay as they
        // were.
        entry.current = value;
        entry.velocity = 0.0F;
    }

    private static boolean matchesPrefix(String prefix, String key) {
        return key.startsWith(prefix);
    }

    private float updateAnimation(String id, float target, float fallback) {
        SmoothValue entry = getOrCreateEntry(id, fallback);
        if (disabled) {
            entry.current = target;
            entry.velocity = 0.0F;
            return target;
        } else {
            long durationNanos = 200000000L;
            long nowNanos = System.nanoTime();
            // A new goal, or a zero start time, restarts the transition: startMs takes a
            // System.nanoTime reading, the field named target records the value it starts from,
            // and displayed records the goal.
            if (entry.displayed != target || entry.startMs == 0L) {
                entry.startMs = nowNanos;
                entry.target = entry.current;
                entry.displayed = target;
            }

            float progress = ScreenMath.clampUnitFloat((float) (nowNanos - entry.startMs) / (float) durationNanos);
            // Quadratic ease-out over 200 ms: at 100 ms progress is 0.5 and eased is 0.75, so
            // going from 0 to 10 yields 7.5.
            float eased = progress >= 1.0F ? 1.0F : 1.0F - (1.0F - progress) * (1.0F - progress);
            entry.current = entry.target + (target - entry.target) * eased;
            entry.velocity = 0.0F;
            return entry.current;
        }
    }

    private SmoothValue getOrCreateEntry(String id, float initialValue) {
        SmoothValue value = getEntries(this).get(id);
        if (value == null) {
            value = new SmoothValue(initialValue);
            getEntries(this).put(id, value);
        }

        // lastUpdateMs holds the tick counter, not milliseconds; pruneStaleEntries compares it
        // with currentTime.
        value.lastUpdateMs = this.currentTime;
        return value;
    }

    private void pruneStaleEntries() {

        for (Iterator<Map.Entry<String, SmoothValue>> iterator = getEntries(this).entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, SmoothValue> entry = iterator.next();
            if (currentTime - getLastUsed(entry.getValue()) > 600L) {
                iterator.remove();
            }
        }

        // If pruning by age leaves more than 2048 entries, everything is discarded rather than
        // trimmed.
        if (getEntries(this).size() > 2048) {
            getEntries(this).clear();
        }

    }

    public boolean isDisabled() {
        return getDisabled(this);
    }

    public static boolean getDisabled(SmoothAnimationCache smoothAnimationCache) {
        return smoothAnimationCache.disabled;
    }

    public static float getVelocity(SmoothValue smoothValue) {
        return smoothValue.velocity;
    }

    public static float getFrameTime(SmoothAnimationCache smoothAnimationCache) {
        return smoothAnimationCache.frameTime;
    }

    public static void setDisabled(SmoothAnimationCache smoothAnimationCache, boolean disabled) {
        smoothAnimationCache.disabled = disabled;
    }

    public static Map<String, SmoothValue> getEntries(SmoothAnimationCache smoothAnimationCache) {
        return smoothAnimationCache.entries;
    }

    public static void setCurrentTime(SmoothAnimationCache smoothAnimationCache, long currentTime) {
        smoothAnimationCache.currentTime = currentTime;
    }

    public static long getLastUsed(SmoothValue smoothValue) {
        return smoothValue.lastUpdateMs;
    }

    public static void setValue(SmoothValue smoothValue, float value) {
        smoothValue.current = value;
    }

    public static long getCurrentTime(SmoothAnimationCache smoothAnimationCache) {
        return smoothAnimationCache.currentTime;
    }

    public float getFrameTime() {
        return frameTime;
    }

    public static float getValue(SmoothValue smoothValue) {
        return smoothValue.current;
    }
}
