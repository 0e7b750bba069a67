package punchy.client.api;

/**
 * The API engine's clock: the number of client ticks it has processed.
 */
final class Engine {

	private static long ticks;

	private Engine() {}

	/** The current engine tick. */
	static long tick()
	{
		return ticks;
	}

	/** Counts one more processed tick. */
	static void advance()
	{
		ticks++;
	}
}
