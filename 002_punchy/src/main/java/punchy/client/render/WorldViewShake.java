/*
 * Takes the camera-animation rotation back out of the world view pose and recomputes culling from
 * the corrected pose. It does this only when all three gating checks pass, one of them being that
 * CameraAnimationState is active.
 */
package punchy.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class WorldViewShake {
	private WorldViewShake() {
	}

	public static void apply(PoseStack view, Camera camera, Matrix4f projection) {
		Minecraft game = Minecraft.m_91087_();
		if (!game.f_91066_.m_92176_().m_90612_() || camera.m_90592_() != game.f_91074_ || !CameraAnimationState.isActive()) {
			return;
		}

		// Undo the camera animation rotation, then rebuild the cull frustum from the corrected view.
		Quaternionf back = new Quaternionf(CameraAnimationState.rotation()).conjugate();
		view.m_85850_().m_252922_().rotateLocal(back);
		view.m_85850_().m_252943_().rotateLocal(back);
		// Taken from the already-rotated normal matrix, so the inverse view rotation matches the
		// corrected pose.
		RenderSystem.setInverseViewRotationMatrix(new Matrix3f(view.m_85850_().m_252943_()).invert());

		game.f_91060_.m_253210_(view, camera.m_90583_(), projection);
	}
}
