package punchy.client.api;

/**
 * What other mods registered through the API, and whether Punchy's own built-in mod support
 * (registrations under the id {@code punchy}) takes part.
 */
public final class ApiRegistry {

	private ApiRegistry() {}

	private static volatile boolean builtInModSupport = true;

	/** Whether Punchy's own built-in mod support is on. */
	static boolean builtInModSupport()
	{
		return builtInModSupport;
	}
}
