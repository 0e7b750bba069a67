package punchy.client.api;

import org.joml.Matrix4f;

/**
 * The arm pose that one of Punchy's own features lays over the animated first-person arm (the boat
 * rig's hands on the oars). The renderer hands the arm's matrix in; the source may rewrite it and
 * answers how much of its pose to take: 0 none, 1 all.
 */
public final class BuiltInArmPose {

	/** Poses one arm: {@code out} holds the arm's matrix (in blocks) and takes the feature's pose; returns its weight. */
	@FunctionalInterface
	public interface Source
	{
		float pose( Object player, boolean leftArm, float partialTick, Matrix4f out );
	}

	private static Source source;

	private BuiltInArmPose() {}

	public static void set( Source pose )
	{
		source = pose;
	}

	/**
	 * Lays the feature's pose over {@code arm} by the weight it answers. The renderer's arm matrix carries
	 * its translation in pixels; the source works in blocks.
	 */
	public static void apply( Object player, boolean leftArm, float partialTick, Matrix4f arm )
	{
		Source current = source;
		if( current == null )
		{
			return;
		}
		Matrix4f posed = new Matrix4f().scaling( 1f / 16f ).mul( arm ).scale( 16f );
		float weight = current.pose( player, leftArm, partialTick, posed );
		if( weight > 0f )
		{
			ArmMix.mix( arm, new Matrix4f().scaling( 16f ).mul( posed ).scale( 1f / 16f ), weight, arm );
		}
	}
}
