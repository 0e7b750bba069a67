package punchy.client.menu.core.motion;

import java.util.function.LongSupplier;

/**
 * The menu's frame clock, in milliseconds. {@link #tick} reads the time source once a frame; the time
 * since the last tick is {@link #dt}. With reduced motion, every step is long enough to finish any
 * animation at once.
 */
public final class MotionClock {

    /** The longest step one frame may take, so a stall does not jump animations. */
    static final long MAX_STEP_MS = 100;
    /** The step under reduced motion: longer than any animation. */
    static final float REDUCED_STEP_MS = 60_000f;

    private final LongSupplier timeMs;
    private long now;
    private long last = Long.MIN_VALUE;
    private float dt;
    private boolean reduced;

    /** A clock over a time source in milliseconds. */
    public MotionClock(LongSupplier timeMs) {
        this.timeMs = timeMs;
        this.now = timeMs.getAsLong();
    }

    /** A millisecond time source over a nanosecond clock. */
    public static LongSupplier realTime(LongSupplier nanos) {
        return () -> nanos.getAsLong() / 1_000_000L;
    }

    /** Reads the time for a new frame. */
    public void tick() {
        now = timeMs.getAsLong();
        long step = last == Long.MIN_VALUE ? 0 : Math.max(0, Math.min(MAX_STEP_MS, now - last));
        last = now;
        dt = reduced ? REDUCED_STEP_MS : step;
    }

    /** Milliseconds since the previous frame. */
    public float dt() {
        return dt;
    }

    /** The time of this frame, in milliseconds. */
    public long nowMs() {
        return now;
    }

    public void setReduced(boolean reduced) {
        this.reduced = reduced;
    }

    public boolean reduced() {
        return reduced;
    }
}
