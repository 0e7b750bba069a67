package punchy.client.boat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.joml.Matrix4f;

import punchy.client.animation.data.AnimationClip;

/**
 * The clip-driven rowing rig: how hard each side rows (eased toward the way the boat's paddles go), the
 * rowing clips the driver plays, and the arms' turn against the view pitch so that hands on the oars stay
 * with the boat when the player looks up or down. Side 0 is the left arm, 1 the right.
 */
final class RowingRig {

    /** Share of the gap to the target drive closed each tick. */
    private static final float EASE = 0.35f;

    private static final float[] DRIVE = new float[2];
    /** Where each boat paddle is in its stroke (0..1), NaN while it is still. */
    private static final float[] PADDLE = { Float.NaN, Float.NaN };
    private static final boolean[] ARMS = new boolean[2];

    private static AnimationClip carrier;
    private static AnimationClip forward;
    private static AnimationClip back;
    private static AnimationClip rest;
    private static AnimationClip leftAlone;
    private static AnimationClip rightAlone;

    private RowingRig() {
    }

    /** Takes this tick's way per side (1 forward, -1 back, 0 still) and the paddles' stroke positions. */
    static void steer(int wayLeft, int wayRight, float paddleLeft, float paddleRight) {
        DRIVE[0] += (wayLeft - DRIVE[0]) * EASE;
        DRIVE[1] += (wayRight - DRIVE[1]) * EASE;
        PADDLE[0] = paddleLeft;
        PADDLE[1] = paddleRight;
    }

    /** How hard the side rows: toward 1 forward, toward -1 back. */
    static float drive(int side) {
        return DRIVE[side];
    }

    /** How hard the boat is rowed on either side, 0 to 1. */
    static float effort() {
        return Math.max(Math.abs(DRIVE[0]), Math.abs(DRIVE[1]));
    }

    static void arms(boolean left, boolean right) {
        ARMS[0] = left;
        ARMS[1] = right;
    }

    /** The clips of the stroke: the one played, forward, back, rest, and the one-sided strokes; all null to stop. */
    static void clips(AnimationClip carrierClip, AnimationClip forwardClip, AnimationClip backClip,
            AnimationClip restClip, AnimationClip leftAloneClip, AnimationClip rightAloneClip) {
        carrier = carrierClip;
        forward = forwardClip;
        back = backClip;
        rest = restClip;
        leftAlone = leftAloneClip;
        rightAlone = rightAloneClip;
    }

    /** Turns the arm in {@code out} against the view pitch while a rowing clip plays; false otherwise. */
    static boolean turnWithPitch(Matrix4f out, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc == null ? null : mc.player;
        if (carrier == null || player == null) {
            return false;
        }
        out.rotateLocalX((float) Math.toRadians(player.getXRot()));
        return true;
    }

    static void reset() {
        DRIVE[0] = DRIVE[1] = 0f;
        PADDLE[0] = PADDLE[1] = Float.NaN;
        ARMS[0] = ARMS[1] = false;
        clips(null, null, null, null, null, null);
    }
}
