/*
 * Mixin on Camera that, after vanilla setup finishes, shifts the camera position and adds a
 * rotation taken from CameraAnimationState. It acts only when the options check passes, the
 * focused entity is the LocalPlayer held in mc.f_91074_, and the state reports active. The offset
 * is first turned into camera space by the current orientation. After the rotation changes, the
 * three direction vectors are rebuilt so they agree with the new quaternion.
 */
package punchy.mixin.client;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import punchy.client.render.CameraAnimationState;

@Mixin(Camera.class)
public abstract class CameraMixin {

    /**
     * Fixed base axes; each direction vector is reset to one of these before rotating, so repeated
     * calls never stack rotations onto old results.
     */
    private static final Vector3f PUNCHY_FORWARD = new Vector3f(0.0F, 0.0F, 1.0F);
    private static final Vector3f PUNCHY_UP = new Vector3f(0.0F, 1.0F, 0.0F);
    private static final Vector3f PUNCHY_LEFT = new Vector3f(1.0F, 0.0F, 0.0F);

    @Shadow private Vec3 f_90552_;
    @Shadow @Final private Quaternionf f_90559_;
    @Shadow @Final private Vector3f f_90554_;
    @Shadow @Final private Vector3f f_90555_;
    @Shadow @Final private Vector3f f_90556_;
    @Shadow private Entity f_90551_;

    @Shadow protected abstract void m_90581_(Vec3 pos);

    /**
     * TAIL injection means vanilla setup has already positioned and oriented the camera, and the
     * animation is layered on that outcome.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void punchy$applyCameraAnimation(BlockGetter area, Entity focusedEntity, boolean thirdperson, boolean inverseView, float partialTicks, CallbackInfo ci) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91066_ == null) return;
        if (!mc.f_91066_.m_92176_().m_90612_()) return;
        if (!(this.f_90551_ instanceof LocalPlayer)) return;
        if (mc.f_91074_ != this.f_90551_) return;
        if (!CameraAnimationState.isActive()) return;

        Vector3f offset = CameraAnimationState.offset();
        // A zero offset skips the move; otherwise rotating by f_90559_ makes a local offset such
        // as (0,0,1) follow the same direction f_90554_ gets, before adding it to f_90552_.
        if (offset.lengthSquared() > 0.0F) {
            offset.rotate(this.f_90559_);
            this.m_90581_(this.f_90552_.m_82520_(offset.x, offset.y, offset.z));
        }

        Quaternionf rot = CameraAnimationState.rotation();
        // Skips near-identity rotations: w within 1e-4 of 1 and x, y, z exactly zero.
        if (Math.abs(rot.w - 1.0F) > 1.0E-4F || rot.x != 0.0F || rot.y != 0.0F || rot.z != 0.0F) {
            // Right-multiplying applies rot in the camera's own frame, after the vanilla
            // orientation, not around world axes.
            Quaternionf adjusted = new Quaternionf(this.f_90559_).mul(rot);
            this.f_90559_.set(adjusted);
            this.f_90554_.set(PUNCHY_FORWARD).rotate(this.f_90559_);
            this.f_90555_.set(PUNCHY_UP).rotate(this.f_90559_);
            this.f_90556_.set(PUNCHY_LEFT).rotate(this.f_90559_);
        }
    }
}
