package punchy.client.api;

/**
 * One registration through the API: who made it ({@code id}), what it registered, and whether
 * it is being called right now (so that a callback reaching back into the API is not entered twice).
 */
final class Reg<T> {

	final String id;
	final T value;
	volatile boolean busy;
	/** Time spent in this registration's callbacks, in nanoseconds. */
	long spentNanos;

	Reg( String id, T value )
	{
		this.id = id;
		this.value = value;
	}

	/**
	 * Whether this registration is called: Punchy's own built-in mod support (ids under {@code punchy})
	 * only while that support is on, every other mod's always.
	 */
	boolean counts( boolean builtInModSupport )
	{
		return builtInModSupport || !"punchy".equals( Ids.rootOf( id ) );
	}
}
