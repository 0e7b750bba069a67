/*
 * Millisecond stopwatch built on a start timestamp in epoch milliseconds. Each query compares the
 * current wall clock against startTime. Because delayStartBy can move the start into the future,
 * elapsed time can be negative until that moment passes.
 */
package app.render;

import java.time.Instant;

public class ElapsedTimer {
    /* ------------------------------------------------------------ */
    /* Fields */
    /* ------------------------------------------------------------ */
    /** Reference time in epoch milliseconds. */
    private long startTime = System.currentTimeMillis();
    private long timeOffset;

    /* ------------------------------------------------------------ */
    /* Constructors */
    /* ------------------------------------------------------------ */
    public ElapsedTimer() {
        reset();
    }

    public void restartNow() {
        startTime = Instant.now().toEpochMilli();
    }

    /* ------------------------------------------------------------ */
    /* Methods */
    /* ------------------------------------------------------------ */
    public static ElapsedTimer create() {
        return new ElapsedTimer();
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }

    public boolean hasExceeded(final long delta) {
        // The comparison is strict, so exactly delta milliseconds elapsed still returns false.
        return (System.currentTimeMillis() - startTime) > delta;
    }

    public void delayStartBy(final long delta) {
        // delayStartBy(500) puts startTime 500 ms ahead, so getElapsedMillis gives about -500,
        // isAtStart is true and hasStarted is false until the clock passes it.
        startTime = System.currentTimeMillis() + delta;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public long getElapsedMillis() {
        return (System.currentTimeMillis() - startTime);
    }

    public boolean isAtStart() {
        final var delta = (System.currentTimeMillis() - startTime);
        // Zero or negative elapsed time counts as at start, which includes a start moved into the
        // future.
        return delta <= 0L;
    }

    public boolean hasElapsedMoreThan(final long delta) {
        return (System.currentTimeMillis() - startTime) > delta;
    }

    public boolean isBeforeOffset(final double delta) {
        // Compares now minus delta against timeOffset, not startTime.
        return System.currentTimeMillis() - delta >= timeOffset;
    }

    public boolean hasStarted() {
        return this.startTime < System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTimeOffset() {
        return timeOffset;
    }
}
