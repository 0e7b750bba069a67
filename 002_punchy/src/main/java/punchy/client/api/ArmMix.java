package punchy.client.api;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Blends two arm poses: position and scale along a straight line, rotation along the shortest arc.
 */
public final class ArmMix {

	private ArmMix() {}

	/** Writes the pose {@code t} of the way from {@code from} to {@code to} into {@code out}, which may be either. */
	public static Matrix4f mix( Matrix4f from, Matrix4f to, float t, Matrix4f out )
	{
		float u = Math.max( 0f, Math.min( 1f, t ) );
		Vector3f fromPos = from.getTranslation( new Vector3f() );
		Vector3f toPos = to.getTranslation( new Vector3f() );
		Vector3f fromScale = from.getScale( new Vector3f() );
		Vector3f toScale = to.getScale( new Vector3f() );
		Quaternionf fromRot = from.getNormalizedRotation( new Quaternionf() );
		Quaternionf toRot = to.getNormalizedRotation( new Quaternionf() );
		return out.translationRotateScale( fromPos.lerp( toPos, u ), fromRot.slerp( toRot, u ), fromScale.lerp( toScale, u ) );
	}
}
