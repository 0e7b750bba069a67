package punchy.client.api;

/**
 * The API engine's clock: the number of client ticks it has processed. It stays 0 until the engine runs.
 */
final class Engine {

	private Engine() {}

	private static volatile long tick;

	/** The current engine tick. */
	static long tick()
	{
		return tick;
	}
}
