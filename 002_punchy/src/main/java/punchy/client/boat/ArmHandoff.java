/*
 * Poses each arm on every frame through a callback installed once on BuiltInArmPose, and layers
 * short timed transitions over the oar pose. BoatDriver calls begin to ease from the last drawn
 * pose, or dip to sink the arm and bring it back up. tick advances the shared clock and ends
 * finished transitions. pose records each result in LAST, so the next transition and nearOar start
 * from it. Each per-arm array uses index 0 for the left arm and 1 for the right.
 */
package punchy.client.boat;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.api.ArmMix;
import punchy.client.api.BuiltInArmPose;

/**
 * Blends each arm smoothly between the rig's MC pose and a steady
 * vanilla item-carry pose.
 */
public final class ArmHandoff {

    /**
     * Lengths are in ticks; DIP is the depth the arm drops. A full dip lasts DIP_DOWN + DIP_UP = 7
     * ticks.
     */
    static final float TO_OAR = 6f;
    static final float FROM_OAR = 2f;
    static final float DIP_DOWN = 3f;
    static final float DIP_UP = 4f;
    static final float DIP = 0.85f;

    /** Distance under which an oar is still in reach. */
    private static final float NEAR = 0.25f;

    /** Ticks with no frames at all after which the carry pose is over. */
    private static final float STALE = 10f;

    /**
     * Transition kinds stored per arm in KIND.
     */
    private static final int NONE = 0;
    private static final int EASE = 1;
    private static final int DIP_TO = 2;
    private static final int DIP_FROM = 3;

    private static final Matrix4f[] LAST = { new Matrix4f(), new Matrix4f() };
    private static final Matrix4f[] START = { new Matrix4f(), new Matrix4f() };
    /**
     * Starts far in the past, so an arm that has not yet been drawn counts as stale.
     */
    private static final float[] LAST_AT = { -1e9f, -1e9f };
    private static final float[] START_AT = new float[2];
    private static final float[] LENGTH = new float[2];
    private static final int[] KIND = new int[2];
    private static final float[] OFFSET = new float[2];

    /** Where each fist held its oar on the last settled frame. */
    private static final Vector3f[] OAR_FIST = { new Vector3f(), new Vector3f() };
    private static final boolean[] OAR_KNOWN = new boolean[2];
    /**
     * Scratch vector that each nearOar call overwrites.
     */
    private static final Vector3f FIST = new Vector3f();

    private static long ticks;
    private static boolean installed;

    private ArmHandoff() {
    }

    static void install() {
        // Guard that registers the pose callback only once.
        if (!installed) {
            installed = true;
            BuiltInArmPose.set(ArmHandoff::pose);
        }
    }

    static void tick() {
        ticks++;
        for (int i = 0; i <= 1; i++) {
            // Ends a transition once whole ticks cover its length; pose also ends it at frame
            // precision.
            if (KIND[i] != NONE && ticks - START_AT[i] >= LENGTH[i]) {
                KIND[i] = NONE;
            }
        }
    }

    /** Forgets where the oars were last held. */
    static void reset() {
        OAR_KNOWN[0] = false;
        OAR_KNOWN[1] = false;
    }

    static void begin(int side, float length) {
        // An arm with no frame for more than STALE ticks has no fresh pose to ease from, so the
        // transition is cancelled instead.
        if (ticks - LAST_AT[side] > STALE) {
            KIND[side] = NONE;
            return;
        }
        START[side].set(LAST[side]);
        START_AT[side] = ticks;
        LENGTH[side] = length;
        KIND[side] = EASE;
    }

    static void dip(int side, boolean toOar) {
        float now = ticks;
        boolean fresh = now - LAST_AT[side] <= STALE;
        // A stale arm skips the down phase. Backdating by DIP_DOWN starts it at full depth and
        // already swapped, so it only rises.
        START_AT[side] = fresh ? now : now - DIP_DOWN;
        LENGTH[side] = DIP_DOWN + DIP_UP;
        KIND[side] = toOar ? DIP_TO : DIP_FROM;
    }

    static boolean dipping(int side) {
        return KIND[side] == DIP_TO || KIND[side] == DIP_FROM;
    }

    static boolean dippingToOar(int side) {
        return KIND[side] == DIP_TO;
    }

    static boolean swapped(int side) {
        // The swap counts as done once the down phase is over.
        return dipping(side) && ticks - START_AT[side] >= DIP_DOWN;
    }

    /** Whether the arm's last pose still has its fist near where the oar was held. */
    static boolean nearOar(int side) {
        if (!OAR_KNOWN[side] || ticks - LAST_AT[side] > STALE) {
            return false;
        }
        // The point 0.56 down the arm stands for the fist. NEAR of 0.25 gives a squared limit of
        // 0.0625.
        LAST[side].transformPosition(0f, -0.56f, 0f, FIST);
        return FIST.distanceSquared(OAR_FIST[side]) <= NEAR * NEAR;
    }

    static float dipOffset(int side) {
        return OFFSET[side];
    }

    private static float pose(Object player, boolean leftArm, float partialTick, Matrix4f out) {
        int side = leftArm ? 0 : 1;
        // Clamping keeps the frame time inside the current tick.
        float now = ticks + Math.max(0f, Math.min(1f, partialTick));

        OFFSET[side] = 0f;

        float weight = 0f;
        // Full weight only when the arm holds an oar and a rig actually wrote a pose into out.
        if (BoatHands.holds(side) && BoatPaddles.inHands()
                && (OarRig.active() ? OarRig.arm(side, out)
                        : RowingRig.turnWithPitch(out, partialTick))) {
            weight = 1f;
        }

        int kind = KIND[side];
        if (kind != NONE) {
            float t = now - START_AT[side];
            // A negative or overlong elapsed time ends the transition and leaves out untouched.
            if (t < 0f || t >= LENGTH[side]) {
                KIND[side] = NONE;
            } else if (kind == EASE) {
                float u = t / LENGTH[side];
                // Blends from the saved start pose into the live pose; halfway through,
                // easeOut(0.5) = 0.875.
                ArmMix.mix(START[side], out, easeOut(u), out);
                weight = 1f;
            } else if (t < DIP_DOWN) {
                float u = t / DIP_DOWN;
                // Quadratic drop: at t = 1.5 of 3, u = 0.5 and the offset is 0.85 × 0.25 = 0.2125.
                OFFSET[side] = DIP * u * u;
                out.translateLocal(0f, -OFFSET[side], 0f);
                weight = 1f;
            } else {
                float u = (t - DIP_DOWN) / DIP_UP;
                // Eased rise: at t = 5, u = 0.5 and the offset is 0.85 × 0.125 = 0.10625.
                OFFSET[side] = DIP * (1f - easeOut(u));
                out.translateLocal(0f, -OFFSET[side], 0f);
                weight = 1f;
            }
        }

        // Only a settled pose on a holding arm updates the remembered oar grip.
        if (KIND[side] == NONE && BoatHands.holds(side)) {
            out.transformPosition(0f, -0.56f, 0f, OAR_FIST[side]);
            OAR_KNOWN[side] = true;
        }

        LAST[side].set(out);
        LAST_AT[side] = now;
        return weight;
    }

    private static float easeOut(float u) {
        float v = 1f - Math.max(0f, Math.min(1f, u));
        // Cubic ease-out with u clamped to 0..1: it rises fast and flattens at 1.
        return 1f - v * v * v;
    }
}
