/*
 * Remembers the last viewed player and frame key, together with the tick count and time of that
 * draw. Each call to frame reports whether it is the same frame, whether to start over, or how
 * many ticks to catch up. Both objects are held through WeakReference, so the clock does not keep
 * them alive.
 */
package punchy.client.replay;

import java.lang.ref.WeakReference;

public final class ViewedClock {
    public static final int SAME_FRAME = -2;
    public static final int START_OVER = -1;
    public static final int MAX_CATCH_UP = 6;
    public static final long GAP_NANOS = 1_000_000_000L;

    private WeakReference<Object> player = new WeakReference<>(null);
    private WeakReference<Object> frame = new WeakReference<>(null);
    private int tick;
    private long drawnAt;

    /**
     * Objects are compared by identity. Example: same player, tick 100 then 103 with 0.05 s
     * between draws gives 3. A jump of 7 ticks, a gap over one second, or a backwards tick or
     * clock gives START_OVER.
     */
    public int frame(Object viewed, int tickCount, Object frameKey, long nowNanos) {
        if (viewed == null || frameKey == null) {
            return START_OVER;
        }
        if (frame.get() == frameKey && player.get() == viewed) {
            return SAME_FRAME;
        }
        final boolean samePlayer = player.get() == viewed;
        final var sinceDraw = nowNanos - drawnAt;
        final var deltaTicks = tickCount - tick;

        // For the same player, catch up by the elapsed ticks if the gap is short enough; otherwise start over.
        frame = new WeakReference<>(frameKey);
        drawnAt = nowNanos;
        tick = tickCount;
        if (!samePlayer) {
            player = new WeakReference<>(viewed);
            return START_OVER;
        }
        return sinceDraw < 0L || sinceDraw > GAP_NANOS || deltaTicks < 0 || deltaTicks > MAX_CATCH_UP ? START_OVER : deltaTicks;
    }

    /**
     * After this, the next call with any player returns START_OVER.
     */
    public void forget() {
        player = new WeakReference<>(null);
        frame = new WeakReference<>(null);
    }
}
