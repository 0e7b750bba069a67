/*
 * Keeps one shared frame clock. Each tick() measures the nanoseconds since the previous tick and
 * converts them to seconds clamped between 0.0001 and 0.06666667. It stores that value as the
 * delta and passes it to each registered listener, in registration order. A listener that returns
 * false from update is dropped during that tick, and duplicate registrations are ignored.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FrameTimer {
    private static final float MIN_DELTA;
    private static final float MAX_DELTA;
    private static final FrameTimer INSTANCE;
    private final Object lock = new Object();
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Set when the singleton is built in the static block, so the first tick measures from class
     * initialisation; a long gap there is clamped to MAX_DELTA.
     */
    private long lastNanos = System.nanoTime();
    private float delta = 0.0F;

    private FrameTimer() {
    }

    public static FrameTimer getInstance() {
        return INSTANCE;
    }

    public void tick() {
        long now = System.nanoTime();
        long diff = now - this.lastNanos;
        this.lastNanos = now;
        // A negative difference becomes 0 and then clamps to MIN_DELTA, so listeners never receive
        // zero or negative time. At the other end, a 200 ms stall gives 0.06666667.
        if (diff < 0L) {
            diff = 0L;
        }

        float dt = (float)diff / 1.0E9F;
        if (dt < MIN_DELTA) {
            dt = MIN_DELTA;
        } else if (dt > MAX_DELTA) {
            dt = MAX_DELTA;
        }

        this.delta = dt;
        // update runs while the lock is held, so a listener must not call addListener or
        // removeListener from inside it. The lock is reentrant, and the list change would break
        // the running iterator.
        synchronized(this.lock) {
            if (!this.listeners.isEmpty()) {
                Iterator<Listener> it = this.listeners.iterator();

                while(it.hasNext()) {
                    Listener listener = it.next();
                    if (!listener.update(dt)) {
                        it.remove();
                    }
                }
            }

        }
    }

    public float getDelta() {
        return this.delta;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            synchronized(this.lock) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }

            }
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null) {
            synchronized(this.lock) {
                this.listeners.remove(listener);
            }
        }
    }

    static {
        MIN_DELTA = 0.0001F;
        MAX_DELTA = 0.06666667F;
        INSTANCE = new FrameTimer();
    }

    @Environment(EnvType.CLIENT)
    public interface Listener {
        boolean update(float delta);
    }
}
