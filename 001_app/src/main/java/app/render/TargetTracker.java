package app.render;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;

public class TargetTracker {
    private static final class_310 minecraft = class_310.method_1551();
    private static final class_243 ZERO = new class_243(0.0, 0.0, 0.0);
    private static final int MIN_SAMPLES = 2;
    private static final double SMOOTHING = 0.6;

    private class_243 lastPos = null;
    private class_243 velocity = ZERO;
    private class_243 smoothedVelocity = ZERO;
    private long lastUpdateMillis = 0L;
    private int movingSamples = 0;

    public class_243 getLastPos() { return this.lastPos; }
    public class_243 getVelocity() { return this.velocity; }
    public class_243 getSmoothedVelocity() { return this.smoothedVelocity; }
    public long getLastUpdateMillis() { return this.lastUpdateMillis; }
    public int getMovingSamples() { return this.movingSamples; }

    public void update(class_1309 target) {
        if (target == null) {
            reset();
            return;
        }

        class_243 current = target.method_73189();
        long now = System.currentTimeMillis();

        if (this.lastPos != null && this.lastUpdateMillis > 0L) {
            long dt = now - this.lastUpdateMillis;
            if (dt > 0L && dt < 500L) {
                this.velocity = current.method_1020(this.lastPos);
                this.smoothedVelocity = this.smoothedVelocity.method_1021(SMOOTHING).method_1019(
                    this.velocity.method_1021(0.4)
                );
                ++this.movingSamples;
            }
        }

        this.lastPos = current;
        this.lastUpdateMillis = now;
    }

    public class_243 predictPosition(class_1309 target, TargetingModule.PredictionMode mode) {
        if (target == null || minecraft.field_1724 == null) return ZERO;

        class_243 current = target.method_73189();
        if (this.movingSamples < MIN_SAMPLES || this.smoothedVelocity.method_37268() < 1.0E-4) {
            return current;
        }

        double distance = minecraft.field_1724.method_5739(target);
        double bulletSpeed = length(minecraft.field_1724.method_18798());
        double velocityMagnitude = smoothedVelocity.method_37267();
        double timeToHit;

        switch (mode) {
            case FLYING_UP:
                timeToHit = (Math.abs(minecraft.field_1724.method_23318() - target.method_23318()) + distance) / Math.max(bulletSpeed * 20.0, 1.0) * 1.2;
                break;
            case TARGETTING:
                timeToHit = distance / Math.max(bulletSpeed * 20.0, 0.8);
                break;
            case ATTACKING:
                timeToHit = distance / Math.max(bulletSpeed * 20.0, 1.5) * 0.8;
                break;
            default:
                timeToHit = distance / 2.0;
                break;
        }

        double timeScale;
        timeScale = Math.min(timeToHit, 40.0);

        double speedMultiplier = 1.0;
        if (velocityMagnitude > 0.2) speedMultiplier = 1.3;
        if (velocityMagnitude > 0.4) speedMultiplier = 1.5;

        return current.method_1019(smoothedVelocity.method_1021(timeScale * speedMultiplier));
    }

    public boolean isMoving() {
        return this.smoothedVelocity.method_37268() > 0.001;
    }

    public void reset() {
        this.lastPos = null;
        this.velocity = ZERO;
        this.smoothedVelocity = ZERO;
        this.lastUpdateMillis = 0L;
        this.movingSamples = 0;
    }

    private static double length(class_243 vec) {
        return Math.sqrt(vec.field_1352 * vec.field_1352 + vec.field_1351 * vec.field_1351 + vec.field_1350 * vec.field_1350);
    }
}
