package punchy.client.api;

import java.util.Collections;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;

import punchy.client.animation.data.AnimationClip;

/**
 * What the API reads of the animation engine: one sample per tick of the two layers, and the
 * markers and effect tokens of the clip a layer plays ({@link Layer#ref} is that clip).
 */
public final class EngineBridge {

	/** One layer as sampled at the end of a tick. */
	public static final class Layer {

		public boolean playing;
		public long playback;
		public String clip;
		public float time, length;
		/** Bit 1: left arm, bit 2: right arm. */
		public int arms;
		public boolean looping, holding;
		/** Set on the tick a playback ended by reaching its end rather than being stopped. */
		public boolean finishedNaturally;
		/** The clip object, for its markers and tokens. */
		public Object ref;
		/** The time the playback entered at, 0 when it started at its beginning. */
		float entryTime;
	}

	/** Both layers and the player's state at the end of a tick. */
	public static final class Sample {

		public final Layer action = new Layer();
		public final Layer overlay = new Layer();
		public boolean firstPerson, leftHanded;
		/** Main hand, off hand. */
		final String[] equipPhase = { "idle", "idle" };
		final String[] kind = new String[ 2 ];
	}

	/** The clip's timeline markers by time. */
	NavigableMap<Float, Set<String>> markers( Object ref )
	{
		NavigableMap<Float, Set<String>> out = new TreeMap<>();
		if( ref instanceof AnimationClip clip )
			for( Map.Entry<Float, Set<String>> e : clip.getTimelineEffectsUpTo( Float.MAX_VALUE ) )
				out.put( e.getKey(), Collections.unmodifiableSet( e.getValue() ) );
		return out;
	}

	/** Whether the clip's effect {@code token} is active at {@code time}. */
	boolean tokenActive( Object ref, String token, float time )
	{
		return ref instanceof AnimationClip clip && clip.isEffectActive( token, time );
	}

	/** The last marker time up to {@code time} that set {@code token}: 0 for a clip-wide effect, -1 if none. */
	float tokenTime( Object ref, String token, float time )
	{
		if( !( ref instanceof AnimationClip clip ) )
			return -1;
		if( clip.hasEffect( token ) )
			return 0;
		float last = -1;
		for( Map.Entry<Float, Set<String>> e : clip.getTimelineEffectsUpTo( time ) )
			if( e.getValue().contains( token ) )
				last = e.getKey();
		return last;
	}
}
