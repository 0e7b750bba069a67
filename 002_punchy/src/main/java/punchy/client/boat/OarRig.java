package punchy.client.boat;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Poses the arms straight onto the oars when the rest clip gives their grips: each fist follows its
 * oar's handle round the stroke circle (side 0 left, 1 right), forward, back or still as the boat rows.
 */
public final class OarRig {

    /** Stroke turns per tick at full way. */
    private static final float STEP = 1f / 20f;
    /** Radius of the circle the handle describes, in arm-space units. */
    private static final float REACH = 0.18f;

    private static final float[] PHASE = new float[2];
    private static final float[] PREV = new float[2];
    private static final Vector3f FIST = new Vector3f();
    private static boolean active;

    private OarRig() {
    }

    /** Whether the rig poses the arms (the grips are known and the boat has paddles). */
    public static boolean active() {
        return active;
    }

    static void tick(int wayLeft, int wayRight) {
        active = OarGrip.ready() && BoatPaddles.inHands();
        step(0, wayLeft);
        step(1, wayRight);
    }

    private static void step(int side, int way) {
        PREV[side] = PHASE[side];
        float next = PHASE[side] + way * STEP;
        PHASE[side] = next - (float) Math.floor(next);
        if (Math.abs(PHASE[side] - PREV[side]) > 0.5f) {
            PREV[side] += PHASE[side] > PREV[side] ? 1f : -1f;
        }
    }

    static void reset() {
        active = false;
        PHASE[0] = PHASE[1] = PREV[0] = PREV[1] = 0f;
    }

    /** Moves the arm in {@code out} so its fist sits on the oar handle; false while the rig is off. */
    static boolean arm(int side, Matrix4f out) {
        if (!active) {
            return false;
        }
        float phase = PREV[side] + (PHASE[side] - PREV[side]) * BoatFrame.partial();
        double turn = phase * Math.PI * 2;
        float tx = OarGrip.x(side);
        float ty = OarGrip.y(side) + REACH * (float) Math.sin(turn);
        float tz = OarGrip.z(side) - REACH * (float) Math.cos(turn);
        out.transformPosition(0f, -0.56f, 0f, FIST);
        out.translateLocal(tx - FIST.x, ty - FIST.y, tz - FIST.z);
        return true;
    }
}
