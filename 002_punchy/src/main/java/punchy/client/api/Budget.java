package punchy.client.api;

/**
 * Measures the time other mods' callbacks take, per registration.
 */
final class Budget {

	private Budget() {}

	/** Starts measuring a callback of {@code reg}; hand the result to {@link #end}. */
	static long begin( Reg<?> reg )
	{
		return System.nanoTime();
	}

	/** Adds the time since {@code start} to what {@code reg} has spent. */
	static void end( Reg<?> reg, long start )
	{
		reg.spentNanos += System.nanoTime() - start;
	}
}
