package punchy.client.animation.data;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One keyframe of a bone track. Each channel (position, rotation in degrees, scale) may be absent (null),
 * a constant, or given per axis by expressions of the animation time; an axis without an expression keeps
 * the constant value.
 */
public record Keyframe(
        float timeStamp,
        Vector3f position,
        Vector3f rotationEuler,
        Quaternionf rotation,
        Vector3f scale,
        String interpolation,
        VectorExpression positionExpression,
        VectorExpression rotationExpression,
        VectorExpression scaleExpression) {

    public Keyframe {
        // a vector expression without any axis expression is a constant
        positionExpression = VectorExpression.orNull(positionExpression);
        rotationExpression = VectorExpression.orNull(rotationExpression);
        scaleExpression = VectorExpression.orNull(scaleExpression);
    }

    public Keyframe(float timeStamp, Vector3f position, Vector3f rotationEuler, Quaternionf rotation,
                    Vector3f scale, String interpolation) {
        this(timeStamp, position, rotationEuler, rotation, scale, interpolation, null, null, null);
    }

    public Vector3f sampledPosition(float time) {
        return sample(position, positionExpression, time);
    }

    public Vector3f sampledRotationEuler(float time) {
        return sample(rotationEuler, rotationExpression, time);
    }

    public Vector3f sampledScale(float time) {
        return sample(scale, scaleExpression, time);
    }

    private static Vector3f sample(Vector3f constant, VectorExpression expression, float time) {
        if (expression == null) return constant;
        return expression.evaluate(time, constant);
    }

    Keyframe copy() {
        return new Keyframe(timeStamp,
                position == null ? null : new Vector3f(position),
                rotationEuler == null ? null : new Vector3f(rotationEuler),
                rotation == null ? null : new Quaternionf(rotation),
                scale == null ? null : new Vector3f(scale),
                interpolation, positionExpression, rotationExpression, scaleExpression);
    }
}
