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

    /** The rowing clip playing, null while none does; the other clips and the paddle positions are not kept. */
    private static AnimationClip carrier;

    private RowingRig() {
    }

    /** Takes this tick's way per side (1 forward, -1 back, 0 still) and the paddles' stroke positions. */
    static void steer(int wayLeft, int wayRight, float paddleLeft, float paddleRight) {
        DRIVE[0] += (wayLeft - DRIVE[0]) * EASE;
        DRIVE[1] += (wayRight - DRIVE[1]) * EASE;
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
    }

    /** The clips of the stroke: the one played, forward, back, rest, and the one-sided strokes; all null to stop. */
    static void clips(AnimationClip carrierClip, AnimationClip forwardClip, AnimationClip backClip,
            AnimationClip restClip, AnimationClip leftAloneClip, AnimationClip rightAloneClip) {
        carrier = carrierClip;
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
        clips(null, null, null, null, null, null);
    }
}
