package punchy.client.api;

/**
 * Named moments of the animation (a clip's markers, actions such as a bow shot) and the reason
 * a key binding gives to the request it triggers.
 */
final class Moments {

	private Moments() {}

	/**
	 * Takes the reason of the pending binding moment (e.g. {@code moment:my_binding}), so that only
	 * the first request of a binding carries it; null when none is pending. No API registration
	 * declares binding moments yet, so none is ever pending.
	 */
	static String takeBindingReason()
	{
		return null;
	}

	/**
	 * A clip's marker crossed this tick. {@code hand}: 0 both or none, 1 dominant arm, 2 the other.
	 * Markers are not delivered anywhere yet: no API registration listens for moments.
	 */
	static void marker( String name, int hand, double time, String clip )
	{}
}
