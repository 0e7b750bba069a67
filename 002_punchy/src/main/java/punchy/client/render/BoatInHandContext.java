/*
 * Keeps a per-thread flag that callers set with push and clear with pop while a held boat
 * renders.
 */
package punchy.client.render;

/**
 * Per-thread flag that is true while a held boat is being rendered.
 */
public final class BoatInHandContext {
    /**
     * This is a flag, not a counter: a nested push then pop clears it for the outer caller too.
     */
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private BoatInHandContext() { }

    public static void push() {
        ACTIVE.set(Boolean.TRUE);
    }

    public static void pop() {
        ACTIVE.set(Boolean.FALSE);
    }

    /** Whether a held boat is currently being rendered on this thread. */
    public static boolean isActive() {
        return ACTIVE.get();
    }
}
