package punchy.client.access;

import org.joml.Matrix4f;

/**
 * A model part whose pose can be replaced by an explicit matrix (in model units, translation in pixels);
 * implemented on {@code ModelPart} by {@code ModelPartMixin}. A null matrix leaves the vanilla pose.
 */
public interface TransformablePart {
    void punchy$setExplicitTransform(Matrix4f matrix);

    Matrix4f punchy$getExplicitTransform();
}
