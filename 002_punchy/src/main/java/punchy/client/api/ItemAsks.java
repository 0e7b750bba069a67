package punchy.client.api;

/**
 * Questions about items that other mods may answer through the API; null means nobody answered
 * and Punchy decides by itself.
 */
public final class ItemAsks {

	private ItemAsks() {}

	/** Whether the stack plays {@code role} (e.g. {@code consume}, {@code spear}); null if unanswered. */
	public static Boolean role( Object stack, String role )
	{
		return null;
	}

	/** Whether the off arm is shown; null if unanswered. */
	public static Boolean offArmVisible()
	{
		return null;
	}
}
