/*
 * Extracts the extra camera motion an animation applies to a camera model part and keeps it as
 * shared static state. update compares the part's explicit transform with one rebuilt from its
 * plain pose. It turns the difference into a scaled offset and a sign-flipped rotation, and marks
 * the state active when either is noticeable. clear resets everything, and readers call isActive,
 * rotation and offset, which return copies.
 */
package punchy.client.render;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import punchy.client.access.TransformablePart;

public final class CameraAnimationState {
    /**
     * Public and mutable; model units are divided by 16, so a translation of 16 becomes 1.0.
     */
    public static float CAMERA_POS_SCALE = 1.0f / 16.0f;
    public static float CAMERA_ROT_SCALE = 1.0f;
    private static final float EPSILON = 0.0001f;
    private static final Quaternionf ROTATION = new Quaternionf();
    private static final Vector3f OFFSET = new Vector3f();
    private static boolean active;

    private CameraAnimationState() {
    }

    public static void clear() {
        ROTATION.identity();
        OFFSET.zero();
        active = false;
    }

    /**
     * With no transformable part or no explicit transform, the state is cleared rather than
     * keeping the last frame's values.
     */
    public static void update(ModelPart cameraPart) {
        if (cameraPart == null || !(cameraPart instanceof TransformablePart transformable)) {
            clear();
            return;
        }
        Matrix4f explicit = transformable.punchy$getExplicitTransform();
        if (explicit == null) {
            clear();
            return;
        }
        Matrix4f base = new Matrix4f()
                .translate(cameraPart.f_104200_, cameraPart.f_104201_, cameraPart.f_104202_)
                .rotateZ(cameraPart.f_104205_)
                .rotateY(cameraPart.f_104204_)
                .rotateX(cameraPart.f_104203_)
                .scale(cameraPart.f_233553_, cameraPart.f_233554_, cameraPart.f_233555_);
        Matrix4f baseInv = new Matrix4f(base).invert();
        // The inverse of the plain pose times the explicit transform leaves only what the
        // animation added. Identical matrices give identity and an inactive state.
        Matrix4f anim = baseInv.mul(explicit, new Matrix4f());

        Vector3f delta = anim.getTranslation(new Vector3f()).mul(CAMERA_POS_SCALE);
        delta.x = -delta.x;

        Quaternionf rot = new Quaternionf();
        anim.getUnnormalizedRotation(rot);
        rot.normalize();

        // Convert quaternion to ZYX euler (roll, yaw, pitch) and apply sign flips in that convention.
        Vector3f euler = rot.getEulerAnglesZYX(new Vector3f());
        euler.x = -euler.x; // pitch
        float swap = euler.y;
        euler.y = euler.z;
        euler.z = swap;
        euler.y = -euler.y; // yaw
        euler.z = -euler.z; // roll
        euler.mul(CAMERA_ROT_SCALE);
        rot.rotationZYX(euler.z, euler.y, euler.x);

        ROTATION.set(rot);
        OFFSET.set(delta);

        // Active when the offset's squared length exceeds 0.0001 or the quaternion's w differs
        // from 1 by more than 0.0001.
        active = delta.lengthSquared() > EPSILON || Math.abs(ROTATION.w - 1.0f) > EPSILON;
    }

    public static boolean isActive() {
        return active;
    }

    public static Quaternionf rotation() {
        return new Quaternionf(ROTATION);
    }

    public static Vector3f offset() {
        return new Vector3f(OFFSET);
    }
}
