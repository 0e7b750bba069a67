package punchy.client.boat;

/**
 * What the boat driver settled for each arm on its last tick: side 0 is the left arm, 1 the right.
 * Read by the paddle renderer and the arm handoff; written only by {@link BoatDriver}.
 */
public final class BoatHands {

    private static boolean inBoat;
    private static final boolean[] HOLDS = new boolean[2];
    /** Arms left to Minecraft's own hand rendering. */
    private static final boolean[] MINECRAFT = new boolean[2];
    /** Arms on their way down to an oar. */
    private static final boolean[] REACHING = new boolean[2];
    /** Arms taken by an action clip. */
    private static final boolean[] BUSY = new boolean[2];
    /** Which arms row: 0 none, 1 left, 2 right, 3 both. */
    private static int rows;
    private static boolean rowsBack;

    private BoatHands() {
    }

    /** Whether the arm on this side holds its oar (never outside a boat). */
    public static boolean holds(int side) {
        return inBoat && HOLDS[side];
    }

    static void set(boolean rowing, boolean left, boolean right, boolean minecraftLeft, boolean minecraftRight) {
        inBoat = rowing;
        HOLDS[0] = left;
        HOLDS[1] = right;
        MINECRAFT[0] = minecraftLeft;
        MINECRAFT[1] = minecraftRight;
    }

    static void setReaching(boolean left, boolean right) {
        REACHING[0] = left;
        REACHING[1] = right;
    }

    static void setBusy(boolean left, boolean right) {
        BUSY[0] = left;
        BUSY[1] = right;
    }

    static void setRows(int arms, boolean back) {
        rows = arms;
        rowsBack = back;
    }
}
