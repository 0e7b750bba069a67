package punchy.client.tuning;

/**
 * Registers no keybinds; registration only marks itself done once.
 */
public final class MixPackKeybinds {
	private MixPackKeybinds() {}

	private static boolean registered = false;

	public static void register() {
		if (registered) {
			return;
		}
		registered = true;
	}
}
