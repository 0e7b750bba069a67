package punchy.client.api;

/**
 * The API engine's clock: the number of client ticks it has processed. Nothing in this build runs the
 * engine, so it stays at 0.
 */
final class Engine {

	private Engine() {}

	/** The current engine tick. */
	static long tick()
	{
		return 0L;
	}
}
