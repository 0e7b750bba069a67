/*
 * A fixed-length GUI animation along an easing; setProgress moves it to a point of its run, 1
 * being the end.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Animator2 {
    private final Easing4 easing;
    private final long duration;
    private long startTime = System.currentTimeMillis();

    public Animator2(Easing4 easing, long duration) {
        this.easing = easing;
        this.duration = duration;
    }

    public void setProgress(double progress) {
        startTime = System.currentTimeMillis() - (long) (Math.max(0.0, Math.min(1.0, progress)) * duration);
    }

    public double getValue() {
        double progress = duration <= 0L ? 1.0 : Math.min(1.0, (System.currentTimeMillis() - startTime) / (double) duration);
        return easing.ease(progress);
    }
}
