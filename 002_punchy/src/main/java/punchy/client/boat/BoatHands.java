package punchy.client.boat;

/**
 * What the boat driver settled for each arm on its last tick: side 0 is the left arm, 1 the right.
 * Read by the paddle renderer and the arm handoff; written only by {@link BoatDriver}. Of what the driver
 * hands on, only which arms hold their oars has a reader in this build; the arms left to Minecraft,
 * reaching, busy or rowing are taken and not kept.
 */
public final class BoatHands {

    private static boolean inBoat;
    private static final boolean[] HOLDS = new boolean[2];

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
    }

    static void setReaching(boolean left, boolean right) {
    }

    static void setBusy(boolean left, boolean right) {
    }

    /** Which arms row (0 none, 1 left, 2 right, 3 both) and whether backwards. */
    static void setRows(int arms, boolean back) {
    }
}
