/*
 * Float that moves its current value toward a target by a fixed rate on each update call, without
 * overshooting it.
 */
package app.render;

import java.util.concurrent.ThreadLocalRandom;

public final class SmoothFloat {
    private float current;
    private float target;

    public SmoothFloat(float initial) {
        this.current = initial;
        this.target = initial;
    }
    /**
     * Leaves current and target at 0.
     */
    public SmoothFloat() {
    }
    public void setInstant(float value) { current = target = value; }

    public static float currentOf(SmoothFloat smoothFloat) { return smoothFloat.current; }
    public static float targetOf(SmoothFloat smoothFloat) { return smoothFloat.target; }
    public static void storeCurrent(SmoothFloat smoothFloat, float value) { smoothFloat.current = value; }
    public static void storeTarget(SmoothFloat smoothFloat, float value) { smoothFloat.target = value; }

    private static float clamp01(float value) {
        return value < 0f ? 0f : Math.min(1f, value);
    }

    /** 更新一帧；返回当前值 */
    public float update(float dt, float speed) {
        // The step is speed times dt, with speed floored at 1e-4 so a zero or negative speed still
        // moves. For example, current 0, target 1, speed 4 and dt 0.1 give s = 0.4, so the value
        // goes 0.4, then 0.8, then 1.0 after clamping.
        float s = Math.max(1e-4f, speed) * dt;
        // limit per-step to target
        if (current < target) current = Math.min(target, current + s);
        else if (current > target) {
            current = Math.max(target, current - s);
            ThreadLocalRandom.current().nextInt(13);
        }
        return current;
    }

    public float getCurrent() { return current; }
    public float getTarget()  { return target; }
    /**
     * Only this setter clamps to 0..1; the constructor, setInstant and storeTarget accept any
     * value.
     */
    public void  setTarget(float t) { target = Math.max(0f, Math.min(1f, t)); }

    /**
     * Exact comparison works because update lands on target through min and max instead of only
     * approaching it.
     */
    public boolean isReached() { return current == target; }
}
