package punchy.client.state;

/**
 * Remembers a press of the inspect key until the inspect state machine takes it.
 */
public final class InspectActionTracker {
    private static boolean requested = false;

    private InspectActionTracker() {
    }

    public static void record() {
        requested = true;
    }

    /** Returns whether an inspect was requested since the last call, and clears it. */
    public static boolean consume() {
        boolean was = requested;
        requested = false;
        return was;
    }
}
