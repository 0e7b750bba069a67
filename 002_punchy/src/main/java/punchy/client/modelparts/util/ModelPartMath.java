/*
 * Gives a part's local transform: a part implementing TransformablePart with an explicit matrix
 * returns a copy of it, so callers cannot alter the stored one; otherwise the matrix is built from
 * the part's pose as translate, Z, Y, X rotations, then scale, the same order used for rest
 * matrices in SimpleBedrockGeoThirdPerson.
 */
package punchy.client.modelparts.util;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;

import punchy.client.access.TransformablePart;

public final class ModelPartMath {
    private ModelPartMath() {
    }

    public static Matrix4f getLocalMatrix(ModelPart part) {
        if (part == null) return null;
        if (part instanceof TransformablePart transformable) {
            Matrix4f explicit = transformable.punchy$getExplicitTransform();
            if (explicit != null) return new Matrix4f(explicit);
        }
        return new Matrix4f()
                .translate(part.f_104200_, part.f_104201_, part.f_104202_)
                .rotateZ(part.f_104205_)
                .rotateY(part.f_104204_)
                .rotateX(part.f_104203_)
                .scale(part.f_233553_, part.f_233554_, part.f_233555_);
    }
}
