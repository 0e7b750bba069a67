/*
 * Animates a double from its current value toward a target over a wall-clock duration. A start
 * call records the start time, origin and target, and each tick then measures elapsed
 * milliseconds, eases the clamped progress through the Interpolator and interpolates between
 * origin and target. Callers call tick once per frame and read the current and previous values.
 * Once the duration has passed, tick snaps the value to the target.
 */
package app.render;

public class Tween4 {
    private long startTime;
    private double duration;
    private double startValue;
    private double endValue;
    private double currentValue;
    private double previousValue;
    private Interpolator easing = Easings2.EASE_OUT_EXPO;
    private boolean finished = false;

    public Tween4 start(double endValue, double duration) {
        return startWith(endValue, duration, Easings2.EASE_OUT_EXPO, false);
    }

    public Tween4 start(double endValue, double duration, Interpolator easing) {
        return startWith(endValue, duration, easing, false);
    }

    public Tween4 start(double endValue, double duration, boolean shouldRestart) {
        return startWith(endValue, duration, Easings2.EASE_OUT_EXPO, shouldRestart);
    }

    /**
     * Returns this unchanged when shouldRestart reports that a running tween already involves the
     * same value. Otherwise the new tween starts from currentValue, so retargeting mid-flight
     * continues without a jump. Seconds are stored as milliseconds, so 0.25 becomes 250.
     */
    public Tween4 startWith(double endValue, double seconds, Interpolator easing, boolean shouldRestart) {
        if (shouldRestart(shouldRestart, endValue)) return this;
        this.easing = easing;
        this.startTime = System.currentTimeMillis();
        this.duration = seconds * 1000;
        this.startValue = currentValue;
        this.endValue = endValue;
        // A tween whose origin already equals its target is flagged finished at once.
        this.finished = startValue == endValue;
        return this;
    }

    public boolean tick() {
        // Saved before the update so the previous value holds what the last tick produced.
        previousValue = currentValue;
        var wasRunning = isRunning();
        if (System.currentTimeMillis() - startTime > duration / 1.5) {
            finished = true;
        }
        if (wasRunning) {
            // Clamped to [0, 1] because elapsed time is read again here and may have passed the
            // duration since the running check. For example, 500 ms into 2000 ms gives 0.25.
            double progress = Math.min(1, Math.max(0, getProgress()));
            currentValue = lerp(startValue, endValue, easing.ease(progress));
        } else {
            // With a positive duration, a zero start time keeps getProgress far above 1, so the
            // tween stays complete.
            startTime = 0;
            currentValue = endValue;
        }
        return wasRunning;
    }

    public boolean isRunning() {
        return !isComplete();
    }

    public boolean isComplete() {
        return getProgress() >= 1;
    }

    public double getProgress() {
        // A zero or negative duration counts as already complete, which also avoids dividing by
        // zero.
        if (duration <= 0.0) return 1;
        return (System.currentTimeMillis() - startTime) / duration;
    }

    public boolean shouldRestart(boolean shouldRestart, double value) {
        // True only when the flag is set, a tween is running and the value matches its origin,
        // target or current value.
        return shouldRestart && isRunning() && (value == startValue || value == endValue || value == currentValue);
    }

    public double lerp(double startValue, double endValue, double t) {
        // The result is not clamped. For example, lerp(10, 20, 0.25) gives 12.5.
        return startValue + (endValue - startValue) * t;
    }

    public float getFloatValue() {
        return (float) this.currentValue;
    }

    public float getFloatPreviousValue() {
        return (float) this.previousValue;
    }

    public void setValue(double value) {
        this.start(value, 0.0001D);
        tick();
        // The tween lasts only 0.1 ms and tick may sample it mid-way, so the value is assigned
        // directly to land exactly on the target.
        this.currentValue = value;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getDuration() {
        return duration;
    }

    public double getStartValue() {
        return startValue;
    }

    public double getEndValue() {
        return endValue;
    }

    public double getValue() {
        return currentValue;
    }

    public double getPreviousValue() {
        return previousValue;
    }

    public Interpolator getEasing() {
        return easing;
    }

    public boolean isFinished() {
        return finished;
    }
}
