/*
 * Lets callers attach an explicit Matrix4f to a ModelPart through TransformablePart. After
 * translateAndRotate finishes, the part's own transform is rebuilt from its fields, inverted and
 * multiplied by the rescaled explicit matrix, and the result is passed to the pose stack's
 * m_252931_. If the rebuilt matrix matches what translateAndRotate applied, V × V⁻¹ × E leaves E
 * as the net transform. Each application, and each resetPose on a part that holds a matrix, is
 * reported to EmfEtfFreshAnimationsDebug.
 */
package punchy.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.access.TransformablePart;
import punchy.client.debug.EmfEtfFreshAnimationsDebug;

/**
 * Removes vanilla part transforms for bones driven by explicit EMF/ETF/fresh-animations matrices.
 */
@Mixin(value = ModelPart.class, priority = 500)
public class ModelPartMixin implements TransformablePart {
    /**
     * Null means no explicit transform, and then both hooks return immediately.
     */
    @Unique
    private Matrix4f punchy$explicitMatrix;

    @Override
    public void punchy$setExplicitTransform(Matrix4f matrix) {
        this.punchy$explicitMatrix = matrix;
    }

    @Override
    public Matrix4f punchy$getExplicitTransform() {
        return this.punchy$explicitMatrix;
    }

    @Inject(method = "translateAndRotate", at = @At("TAIL"))
    private void punchy$applyExplicitTransformAtTail(PoseStack poseStack, CallbackInfo ci) {
        if (this.punchy$explicitMatrix == null) {
            return;
        }

        ModelPart self = (ModelPart) (Object) this;
        // Copied so that the translation rescale below does not alter the stored matrix.
        Matrix4f explicit = new Matrix4f(this.punchy$explicitMatrix);
        Vector3f translation = explicit.getTranslation(new Vector3f());
        // Divided by 16 to match the /16 applied to the part offsets below; for example, (8, 16,
        // 0) becomes (0.5, 1, 0).
        translation.div(16.0f);
        explicit.setTranslation(translation);

        // Rebuilt in the order translate, rotate Z, then Y, then X, then scale.
        Matrix4f vanilla = new Matrix4f()
            .translate(self.f_104200_ / 16.0f, self.f_104201_ / 16.0f, self.f_104202_ / 16.0f)
            .rotateZ(self.f_104205_)
            .rotateY(self.f_104204_)
            .rotateX(self.f_104203_)
            .scale(self.f_233553_, self.f_233554_, self.f_233555_);

        // invert writes into a new matrix, which leaves vanilla intact for the debug call. The
        // correction is vanilla⁻¹ × explicit.
        Matrix4f correction = vanilla.invert(new Matrix4f()).mul(explicit);
        EmfEtfFreshAnimationsDebug.recordExplicitTransformApplication(
            self,
            this.punchy$explicitMatrix,
            vanilla,
            correction,
            self.f_104203_,
            self.f_104204_,
            self.f_104205_,
            self.f_233553_,
            self.f_233554_,
            self.f_233555_
        );
        poseStack.m_252931_(correction);
    }

    /**
     * Records only; it does not clear the explicit matrix.
     */
    @Inject(method = "resetPose", at = @At("HEAD"))
    private void punchy$debugResetPose(CallbackInfo ci) {
        if (this.punchy$explicitMatrix == null) {
            return;
        }
        EmfEtfFreshAnimationsDebug.recordResetPose((ModelPart) (Object) this, this.punchy$explicitMatrix);
    }
}
