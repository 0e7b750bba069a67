/*
 * Collects per-frame draw and triangle counts in one shared instance, guarded by a single lock so
 * render and reading threads can mix calls. beginFrame starts timing and zeros the counters,
 * addDraws accumulates, endFrame publishes the finished frame's duration and counts and starts the
 * next, and snapshot reads the last published values.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FrameStats {
    private static final FrameStats INSTANCE = new FrameStats();

    private final Object lock = new Object();

    private long frameStartNanos = 0L;
    private long lastFrameNanos = 0L;

    private int drawCount = 0;
    private int triangleCount = 0;

    private int lastDrawCount = 0;
    private int lastTriangleCount = 0;

    private FrameStats() {
    }

    public static FrameStats getInstance() {
        return INSTANCE;
    }

    public void beginFrame(int width, int height) {
        // A zero or negative size leaves the current frame running untouched.
        if (width <= 0 || height <= 0) {
            return;
        }

        long now = System.nanoTime();
        synchronized (this.lock) {
            this.frameStartNanos = now;
            this.drawCount = 0;
            this.triangleCount = 0;
        }
    }

    public void addDraws(int triangles) {
        // Each call counts one draw call; negative triangle counts add nothing.
        if (triangles < 0) {
            triangles = 0;
        }

        synchronized (this.lock) {
            this.drawCount++;
            this.triangleCount += triangles;
        }
    }

    public void endFrame() {
        long now = System.nanoTime();

        synchronized (this.lock) {
            // Before any frame start exists, the counts are published with a duration of 0 and
            // timing begins now.
            if (this.frameStartNanos <= 0L) {
                this.frameStartNanos = now;
                this.lastFrameNanos = 0L;
                this.lastDrawCount = this.drawCount;
                this.lastTriangleCount = this.triangleCount;
                this.drawCount = 0;
                this.triangleCount = 0;
                return;
            }

            long dt = now - this.frameStartNanos;
            this.lastFrameNanos = Math.max(0L, dt);
            this.lastDrawCount = this.drawCount;
            this.lastTriangleCount = this.triangleCount;

            // Restarting at now means back-to-back endFrame calls time frame to frame even without
            // beginFrame.
            this.frameStartNanos = now;
            this.drawCount = 0;
            this.triangleCount = 0;
        }
    }

    public FrameStats.FrameSnapshot snapshot() {
        synchronized (this.lock) {
            return new FrameStats.FrameSnapshot(this.lastFrameNanos, this.lastDrawCount, this.lastTriangleCount);
        }
    }

    @Environment(EnvType.CLIENT)
    public record FrameSnapshot(long frameDurationNanos, int drawCalls, int triangles) {
        public FrameSnapshot(long frameDurationNanos, int drawCalls, int triangles) {
            long duration = Math.max(0L, frameDurationNanos);
            int calls = Math.max(0, drawCalls);
            int tris = Math.max(0, triangles);
            this.frameDurationNanos = duration;
            this.drawCalls = calls;
            this.triangles = tris;
        }

        public double frameTimeMillis() {
            return (double) this.frameDurationNanos / 1.0E6;
        }

        public double framesPerSecond() {
            // A 16,666,667 ns frame gives about 60.0 fps and 16.67 ms; a zero duration returns 0
            // instead of dividing by zero.
            return this.frameDurationNanos <= 0L ? 0.0 : 1.0E9 / (double) this.frameDurationNanos;
        }
    }
}
