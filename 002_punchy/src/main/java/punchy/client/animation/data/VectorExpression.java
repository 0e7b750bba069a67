/*
 * Evaluates up to three axis expressions into a vector, falling back per axis to the keyframe's
 * constant.
 */
package punchy.client.animation.data;

import org.joml.Vector3f;

/**
 * Three per-axis expressions of a keyframe channel; a null axis keeps the keyframe's constant value.
 */
public record VectorExpression(AnimationExpression x, AnimationExpression y, AnimationExpression z) {

    static VectorExpression orNull(VectorExpression expression) {
        // An expression with no axis set becomes null, so Keyframe samples return the constant
        // vector itself.
        if (expression == null || (expression.x == null && expression.y == null && expression.z == null)) {
            return null;
        }
        return expression;
    }

    public Vector3f evaluate(float time, Vector3f constant) {
        float cx = constant == null ? 0.0f : constant.x;
        float cy = constant == null ? 0.0f : constant.y;
        float cz = constant == null ? 0.0f : constant.z;
        // A new vector is built on every call; with a null constant, axes without an expression
        // are 0. For example, constant (1, 2, 3) with only y set gives (1, y(t), 3).
        return new Vector3f(
                x == null ? cx : (float) x.evaluate(time),
                y == null ? cy : (float) y.evaluate(time),
                z == null ? cz : (float) z.evaluate(time));
    }
}
