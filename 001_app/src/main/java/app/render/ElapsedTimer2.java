/*
 * Millisecond stopwatch. It stores a start timestamp from the system clock and compares it with
 * the current time on every query, so nothing has to tick. reset, restartFromInstant and
 * setStartTime move the start, and delayBy pushes it into the future; while it is in the future,
 * isPending is true and getElapsed is negative.
 */
package app.render;

import java.time.Instant;

public class ElapsedTimer2 {
    private long startTime = System.currentTimeMillis();

    private long offset;

    public void restartFromInstant() {
        this.startTime = Instant.now().toEpochMilli();
    }

    public ElapsedTimer2() {
        this.reset();
    }

    public static ElapsedTimer2 create() {
        return new ElapsedTimer2();
    }

    public void reset() {
        this.startTime = System.currentTimeMillis();
    }

    public boolean hasElapsed(final long time) {
        return System.currentTimeMillis() - this.startTime > time;
    }

    /**
     * Example: delayBy(500) makes getElapsed about -500 right away, and hasElapsed(0) turns true
     * only once more than 500 ms have passed.
     */
    public void delayBy(final long duration) {
        this.startTime = System.currentTimeMillis() + duration;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public long getElapsed() {
        return System.currentTimeMillis() - this.startTime;
    }

    public boolean isPending() {
        return System.currentTimeMillis() - this.startTime <= 0L;
    }

    public boolean hasExceeded(final long time) {
        return System.currentTimeMillis() - this.startTime > time;
    }

    /**
     * No code in this class assigns offset, so it stays 0 and this returns true once the current
     * time reaches the given offset.
     */
    public boolean hasOffsetPassed(final double offset) {
        return System.currentTimeMillis() - offset >= this.offset;
    }

    public boolean isStarted() {
        return this.startTime < System.currentTimeMillis();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getOffset() {
        return this.offset;
    }
}
