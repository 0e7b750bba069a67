/*
 * Provides easing curves that map a progress value t to an eased value; back curves can overshoot,
 * while smoothStep clamps to 0–1.
 */
package punchy.client.animation;

/**
 * 缓动
 */
public final class Easing {

    private Easing() {
    }

    private static final float C1 = 1.9f;
    private static final float C3 = 2.9f;

    /**
     * Back easing in。
     */
    public static float easeInBack(float t) {
        // Equals 0 at t=0 and 1 at t=1 and dips negative between them, for example t=0.5 gives
        // 0.3625−0.475 = −0.1125.
        return C3 * t * t * t - C1 * t * t;
    }

    /**
     * Back easing out。
     */
    public static float easeOutBack(float t) {
        float x = t - 1f;
        // Equals 0 at t=0 (1−2.9+1.9) and 1 at t=1.
        return 1f + C3 * x * x * x + C1 * x * x;
    }

    /**
     * 平滑步进
     */
    public static float smoothStep(float t) {
        // Input is clamped first, so t=−1 returns 0; t=0.25 gives 0.0625·2.5 = 0.15625.
        t = Math.max(0f, Math.min(1f, t));
        return t * t * (3f - 2f * t);
    }
}
