/*
 * A GUI value that moves to a target over a number of seconds along an easing. The value is worked
 * out from the clock whenever it is read, so a curve that nobody updates still arrives. A curve
 * that never moved has no duration.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Curve {
    private double start;
    private double target;
    private double duration;
    private long startTime;
    private Easing4 easing = Easing5.LINEAR;

    public void animate(double target, double seconds, Easing4 easing) {
        this.start = getValue();
        this.target = target;
        this.duration = Math.max(0.0, seconds);
        this.easing = easing;
        this.startTime = System.currentTimeMillis();
    }

    public void animateTo(double target, double seconds, Easing4 easing) {
        animate(target, seconds, easing);
    }

    public void startWithEasing(double target, double seconds, Easing4 easing) {
        animate(target, seconds, easing);
    }

    /** Moves to a new target over the given seconds with the easing of the last move. */
    public Curve retarget(double target, double seconds) {
        animate(target, seconds, easing);
        return this;
    }

    public void snapTo(double value) {
        setValue(value);
    }

    /** The value is read from the clock, so there is nothing to advance; a finished move settles. */
    public void update() {
        if (duration > 0.0 && progress() >= 1.0) {
            start = target;
        }
    }

    public float getValue() {
        double p = progress();
        return (float) (p >= 1.0 ? target : start + (target - start) * easing.ease(p));
    }

    public void setValue(double value) {
        start = value;
        target = value;
        startTime = System.currentTimeMillis();
    }

    public double getDuration() {
        return duration;
    }

    public void reset() {
        start = 0.0;
        target = 0.0;
        duration = 0.0;
    }

    private double progress() {
        return duration <= 0.0 ? 1.0 : (System.currentTimeMillis() - startTime) / (duration * 1000.0);
    }
}
