package punchy.client.api;

import java.util.function.BooleanSupplier;

import punchy.api.PunchyApi;

/**
 * What other mods registered through the API, and whether Punchy's own built-in mod support
 * (registrations under the id {@code punchy}) takes part.
 */
public final class ApiRegistry {

	private static final GameFacts FACTS = new McGameFacts();

	private ApiRegistry() {}

	/** Whether Punchy's own built-in mod support is on; there is no setting that turns it off. */
	static boolean builtInModSupport()
	{
		return true;
	}

	/** Adds a registration of {@code kind} made by {@code id}. */
	static <T> void add( Kinds.Kind<T> kind, String id, T value )
	{
		kind.list().add( new Reg<>( id, value ) );
	}

	/** The facts about the game the API's own code and Punchy's mod supports ask. */
	public static GameFacts facts()
	{
		return FACTS;
	}

	/** Registers {@code when}: while it holds, {@code id} wants the Minecraft hands drawn. */
	public static void useMinecraftHands( String id, BooleanSupplier when )
	{
		if( id != null && when != null )
			add( Kinds.MINECRAFT_HANDS, id, when );
	}

	/** Registers {@code listener}: it hears the clip events from the next tick on. */
	public static void listenToClips( String id, PunchyApi.ClipListener listener )
	{
		if( id != null && listener != null )
			add( Kinds.CLIP_LISTENERS, id, listener );
	}

	/**
	 * Whether a registration wants the player's Minecraft hands drawn right now, on the left side
	 * of the view or the right; a registration whose condition fails is dropped.
	 */
	public static boolean minecraftHandsWanted( Object player, boolean left )
	{
		if( player == null || Kinds.MINECRAFT_HANDS.isEmpty() )
			return false;
		boolean punchys = builtInModSupport();
		for( Reg<BooleanSupplier> r : Kinds.MINECRAFT_HANDS.list() )
		{
			if( !r.counts( punchys ) || r.busy )
				continue;
			long t = Budget.begin( r );
			r.busy = true;
			try
			{
				if( r.value.getAsBoolean() )
					return true;
			}
			catch( RuntimeException | LinkageError e )
			{
				Kinds.MINECRAFT_HANDS.drop( r, e );
			}
			finally
			{
				r.busy = false;
				Budget.end( r, t );
			}
		}
		return false;
	}
}
