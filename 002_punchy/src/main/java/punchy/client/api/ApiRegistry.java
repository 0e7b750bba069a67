package punchy.client.api;

/**
 * What other mods registered through the API, and whether Punchy's own built-in mod support
 * (registrations under the id {@code punchy}) takes part.
 */
public final class ApiRegistry {

	private ApiRegistry() {}

	/** Whether Punchy's own built-in mod support is on; there is no setting that turns it off. */
	static boolean builtInModSupport()
	{
		return true;
	}
}
