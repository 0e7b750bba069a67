package punchy.client.api;

import punchy.client.animation.data.AnimationClip;

/**
 * What a clip may carry beyond its bone tracks: the oar grips of a rowing rest clip (each fist's place on
 * its oar: left x, y, z, then right x, y, z) and a blend-in of its own in seconds (NaN for none). Nothing in
 * this build attaches extras to a clip (the loader reads none and the API engine doesn't run), so
 * {@link #of} answers null and each caller keeps its own behaviour.
 */
public record ClipExtras( float[] oar, float blendIn ) {

	/** The clip's extras, or null when it has none. */
	public static ClipExtras of( AnimationClip clip )
	{
		return null;
	}
}
