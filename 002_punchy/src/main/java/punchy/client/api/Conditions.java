package punchy.client.api;

/**
 * Named conditions that {@code State.is} answers. No condition names are defined yet, so every
 * condition is false.
 */
final class Conditions {

	private Conditions() {}

	static boolean test( String condition )
	{
		return false;
	}
}
