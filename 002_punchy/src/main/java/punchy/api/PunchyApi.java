package punchy.api;

import java.util.function.BooleanSupplier;

import punchy.client.api.ApiRegistry;

/**
 * The types other mods see of Punchy's animation state: the clips playing on its layers
 * ({@code action}, {@code overlay}), the per-tick state, and the clip events delivered to
 * clip listeners.
 */
public interface PunchyApi {

	/**
	 * Asks for the Minecraft hands while {@code when} holds; {@code id} is the asking mod's id,
	 * optionally with a child part ({@code mymod/gloves}).
	 */
	static void useMinecraftHands( String id, BooleanSupplier when )
	{
		ApiRegistry.useMinecraftHands( id, when );
	}

	/** Registers {@code listener} for the clip events; {@code id} is the registering mod's id. */
	static void listenToClips( String id, ClipListener listener )
	{
		ApiRegistry.listenToClips( id, listener );
	}

	/** A clip playing on a layer, as sampled at the end of a tick. */
	interface Clip {

		String name();

		/** {@code action} or {@code overlay}. */
		String layer();

		float time();

		float length();

		boolean looping();

		boolean holding();

		/** Bit 1: left arm, bit 2: right arm. */
		int arms();

		long playback();

		/** The ticket of the request it started under, 0 if none. */
		long ticket();

		String reason();

		/** Whether the clip's effect or marker {@code token} is active at the clip's time. */
		boolean token( String token );

		/** The last time up to the clip's time at which {@code token} was set, -1 if never. */
		float tokenTime( String token );
	}

	/** The state of one tick. */
	interface State {

		long tick();

		boolean active();

		boolean firstPerson();

		boolean leftHanded();

		/** The clip on a layer, null if none. */
		Clip clip( String layer );

		/** The clip that moves that arm, null if none. */
		Clip clipOn( boolean leftArm );

		String equipPhase( boolean mainHand );

		String kind( boolean mainHand );

		boolean is( String condition );
	}

	/** A clip starting, stopping, finishing, looping or holding its last frame. */
	interface ClipEvent {

		/** {@code start}, {@code stop}, {@code finish}, {@code loop} or {@code hold}. */
		String phase();

		String clip();

		String layer();

		int arms();

		long playback();

		long ticket();

		float time();

		float length();

		String reason();

		/** For a stop: the clip that replaced it, null if none. */
		String next();
	}

	/** Receives the clip events; the event object is reused, so copy what is kept. */
	interface ClipListener {

		void clip( ClipEvent event );
	}
}
