package punchy.client.api;

/**
 * Facts about the game that the API's own code needs, answered by the game version's
 * implementation; stacks, items, players and containers are passed as plain objects.
 */
public interface GameFacts {

	/** The stack's item, or null for an empty stack or anything that is not a stack. */
	Object item(Object stack);

	/** The id of the stack's item (namespace:path), or null. */
	String itemId(Object stack);

	/** The class of the stack's item, or null. */
	Class<?> itemClass(Object stack);

	/** Whether the stack's item is in the item tag {@code tag} (namespace:path). */
	boolean hasItemTag(Object stack, String tag);

	/** The local player, or null when there is none. */
	Object localPlayer();

	/** How many slots the container has; 0 for anything that is not a container. */
	int containerSize(Object container);

	/** The stack in that slot of the container, or null. */
	Object containerStack(Object container, int slot);
}
