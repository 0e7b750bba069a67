package punchy.client.api;

import org.joml.Matrix4f;

/**
 * The points where the animation code asks the API or tells it what happened. Each answer is
 * what the built-in behaviour does when no other mod registered anything: no input is consumed,
 * no item keeps its use visuals, no pose variation is applied, and the debug screen gets no
 * extra lines.
 */
public final class Hooks {

	private Hooks() {}

	/**
	 * An action played: {@code hand} 0 for none or both, 1 main hand, 2 off hand; {@code value}
	 * e.g. the bow's draw time in seconds.
	 */
	public static void played( String name, int hand, double value )
	{}

	/** Whether the stack keeps its vanilla use visuals while Punchy animates. */
	public static boolean keepsUseVisuals( Object stack )
	{
		return false;
	}

	/** Whether any arm pose variation may apply; when false the arm profile is used as it is. */
	public static boolean poseVariations()
	{
		return false;
	}

	/**
	 * Lets a pose variation change the arm profile {@code pose} (scale, offset x/y/z, rotation
	 * x/y/z) in place; returns whether it changed it.
	 */
	public static boolean armPoseVariation( Object stack, String kind, boolean left, float[] pose )
	{
		return false;
	}

	/** Lines that the API adds to the debug section of the menu. */
	public static String debugSection()
	{
		return "";
	}

	/** The world's view and projection of this frame, for particles placed by the API. */
	public static void worldProjection( Matrix4f view, Matrix4f projection )
	{}

	/** The first-person hand projection of this frame. */
	public static void handProjection( Matrix4f projection )
	{}

	/**
	 * An input before Punchy acts on it ({@code kind} e.g. {@code use}); returns true when a
	 * registration consumed it, so Punchy does not animate it.
	 */
	public static boolean input( String kind, boolean mainHand, double value, String detail )
	{
		return false;
	}
}
