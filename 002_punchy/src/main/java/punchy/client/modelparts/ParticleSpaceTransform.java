package punchy.client.modelparts;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import punchy.client.api.Hooks;

/**
 * Maps hand-pass coordinates into world space through the normalized device
 * coordinates. Both world and hand passes must have been observed before the
 * matrix is used.
 */
public final class ParticleSpaceTransform {
    private static Matrix4f inverseWorldViewProjection;
    private static Matrix4f handProjection;

    private ParticleSpaceTransform() {}

    /** Keep one frame-local bridge from the world camera to the hand camera. */
    public static void original$world(Matrix4f view, Matrix4f projection) {
        Matrix4f combined = new Matrix4f(projection).mul(view);
        inverseWorldViewProjection = Math.abs(combined.determinant()) > 1.0E-8f ? combined.invert() : null;
        handProjection = null;
    }

    public static void original$hand(Matrix4f projection) {
        handProjection = new Matrix4f(projection);
    }

    public static Matrix4f handToWorld(Matrix4f modelView) {
        if (inverseWorldViewProjection == null || handProjection == null) return null;
        return new Matrix4f(inverseWorldViewProjection).mul(handProjection).mul(modelView);
    }

    public static Vector3f point(Matrix4f transform, Vector3f point) {
        if (transform == null || point == null) return null;
        Vector3f result = transform.transformProject(point, new Vector3f());
        return result.isFinite() ? result : null;
    }

    public static void reset() {
        inverseWorldViewProjection = null;
        handProjection = null;
    }

    public static void world(Matrix4f view, Matrix4f projection) {
        original$world(view, projection);
        Hooks.worldProjection(view, projection);
    }

    public static void hand(Matrix4f projection) {
        original$hand(projection);
        Hooks.handProjection(projection);
    }
}
