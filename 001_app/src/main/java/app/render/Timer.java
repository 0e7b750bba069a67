/*
 * Measures wall-clock milliseconds against a stored baseline for client-side timing checks. Timer
 * keeps two independent baselines: startTime, read by the elapsed and reset methods, and offset,
 * read only by the offset methods. Stopwatch and Marker are separate timers, each with its own
 * startTime, that start counting when they are constructed.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Timer {
    private long offset;

    /**
     * Set when the object is created, so checks already count from construction before any reset
     * call.
     */
    public long startTime = System.currentTimeMillis();

    public Timer() {
        startTime = System.currentTimeMillis();
    }

    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void reset() {
        startTime = System.currentTimeMillis();
    }

    public boolean hasElapsed(long nMilliseconds) {
        return (System.currentTimeMillis() - this.startTime) > nMilliseconds;
    }

    /**
     * Moves the baseline into the future, so the elapsed time is negative until then. After
     * delay(500), getElapsed returns about -500, isZero and hasElapsed(0) stay false for 500 ms,
     * and isStarted is false until then.
     */
    public void delay(long milliseconds) {
        this.startTime = System.currentTimeMillis() + milliseconds;
    }

    /**
     * Before setOffset is called, offset is 0, so this compares against the epoch and is true for
     * any ordinary ms.
     */
    public boolean hasOffsetElapsed(double ms) {
        return System.currentTimeMillis() - ms >= offset;
    }

    /**
     * The elapsed test reads offset, but a true result moves startTime; offset stays unchanged.
     */
    public boolean checkAndReset(double ms) {
        boolean elapsed = hasOffsetElapsed(ms);

        if (elapsed) {
            reset();
        }

        return elapsed;
    }

    public long getOffsetTime() {
        return System.currentTimeMillis() - offset;
    }

    /**
     * Stores a timestamp, not the argument, so the timer acts as if it were started offset ms ago.
     * For example, setOffset(200) at t=1000 stores 800. At t=1100, getOffsetTime returns 300 and
     * hasOffsetElapsed(300) is true.
     */
    public void setOffset(long offset) {
        this.offset = System.currentTimeMillis() - offset;
    }

    public boolean isZero() {
        return System.currentTimeMillis() - startTime <= 0;
    }

    public boolean exceeds(long ms) {
        return System.currentTimeMillis() - startTime > ms;
    }

    public boolean isStarted() {
        return this.startTime < System.currentTimeMillis();
    }

    /**
     * Uses a strict comparison, like hasElapsed(long), while reached and isAtLeast also accept
     * equality.
     */
    public boolean hasElapsedAndReset(long ms, boolean reset) {
        if (System.currentTimeMillis() - startTime > ms) {
            if (reset) {
                reset();
            }

            return true;
        }

        return false;
    }

    /**
     * Unlike the long overload, this also returns true at exactly MS.
     */
    public boolean hasElapsed(double MS) {
        return (elapsedMillis() >= MS);
    }

    public long elapsedMillis() {
        return System.currentTimeMillis() - startTime;
    }

    public long futureTime(int time) {
        return System.currentTimeMillis() + time;
    }

    public long getStartTime() {
        return startTime;
    }

    public void restart() {
        this.startTime = System.currentTimeMillis();
    }

    public boolean reached(long milliseconds) {
        return System.currentTimeMillis() - this.startTime >= milliseconds;
    }


    public boolean reachedAndReset(long time) {
        if (System.currentTimeMillis() - this.startTime >= time) {
            reset();
            return true;
        }

        return false;
    }

    public boolean isAtLeast(long ms) {
        return System.currentTimeMillis() - startTime >= ms;
    }

    public long getOffset() { return offset; }

    @Environment(EnvType.CLIENT)
    public static class Stopwatch {
        private long startTime;

        /**
         * Private, so instances come only from create(), which starts the count immediately.
         */
        private Stopwatch() {
            reset();
        }

        public static Stopwatch create() {
            return new Stopwatch();
        }

        public void reset() {
            startTime = System.currentTimeMillis();
        }


        public long getElapsed() {
            return System.currentTimeMillis() - startTime;
        }

        public boolean hasElapsed(long ms) {
            return getElapsed() >= ms;
        }

        public boolean hasElapsedAndReset(long ms, boolean reset) {
            boolean elapsed = getElapsed() >= ms;

            if (elapsed && reset) {
                reset();
            }

            return elapsed;
        }

        public boolean hasElapsed(double ms) {
            return getElapsed() >= ms;
        }

        /**
         * Subtracting before comparing gives the same result as getElapsed() >= ms.
         */
        public boolean checkAndReset(long ms) {
            boolean elapsed = getElapsed() - ms >= 0;

            if (elapsed) {
                reset();
            }

            return elapsed;
        }

        public void setStartTime(long time) {
            startTime = time;
        }
    }

    @Environment(EnvType.CLIENT)
    public static class Marker {
        public long startTime;
        /**
         * Read by hasOffsetElapsed as an absolute timestamp. Unlike Timer.setOffset, setOffset
         * here stores the argument as given.
         */
        public long offset;

        public Marker() {
            startTime = System.currentTimeMillis();
        }

        public void reset() {
            startTime = System.currentTimeMillis();
        }

        public long getElapsed() {
            return System.currentTimeMillis() - startTime;
        }

        public boolean hasElapsed(long ms) {
            return System.currentTimeMillis() - startTime > ms;
        }

        public boolean hasElapsedSeconds(float seconds) {
            // Casting to long drops any fraction of a millisecond: 1.5 s becomes 1500 ms, and
            // 0.0004 s becomes 0.
            return System.currentTimeMillis() - startTime > (long)(seconds * 1000);
        }

        public boolean hasOffsetElapsed(double ms) {
            return System.currentTimeMillis() - ms >= offset;
        }

        public boolean hasElapsedAndReset(long ms, boolean reset) {
            boolean elapsed = getElapsed() >= ms;

            if (elapsed && reset) {
                reset();
            }

            return elapsed;
        }

        private long now() {
            return System.currentTimeMillis();
        }

        public long elapsedViaNow() {
            return now() - startTime;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public void setStartTime(long time) {
            this.startTime = time;
        }
    }

}
