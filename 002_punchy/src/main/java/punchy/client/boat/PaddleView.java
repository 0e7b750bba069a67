package punchy.client.boat;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Keeps an in-hand paddle's shaft upright in view: as the arm rolls through the stroke, the paddle turns
 * about its own grip by the opposite roll, so its blade stays level rather than swinging with the wrist.
 */
public final class PaddleView {

    /** Rolls below this (radians) are left alone. */
    private static final float MIN_ROLL = 1e-3f;

    private PaddleView() {
    }

    /**
     * Fills {@code fix}, to be multiplied onto the hand pose {@code pose} before the paddle's own
     * transform {@code after}, and answers whether there is anything to correct.
     */
    public static boolean correction(boolean left, Matrix4f pose, Matrix4f after, Matrix4f fix) {
        Matrix4f shaft = new Matrix4f(pose).mul(after);
        Vector3f up = shaft.transformDirection(new Vector3f(0f, 1f, 0f));
        if (up.lengthSquared() < 1e-8f) {
            return false;
        }
        float roll = (float) Math.atan2(up.x, up.y);
        if (Math.abs(roll) < MIN_ROLL) {
            return false;
        }
        // The turn about the view's Z axis that undoes the roll, carried into the hand's own space.
        Matrix4f inverse = new Matrix4f(pose).invert();
        Vector3f origin = shaft.transformPosition(new Vector3f());
        Matrix4f turn = new Matrix4f().translation(origin).rotateZ(roll).translate(-origin.x, -origin.y, -origin.z);
        fix.set(inverse).mul(turn).mul(pose);
        return true;
    }
}
