package punchy.client.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facts about an item stack that the stack selectors need, answered by a
 * version-specific implementation.
 */
public interface StackFacts {

	/** Whether this implementation reads stack components. */
	boolean usesComponents();

	/** Whether this implementation reads stack NBT. */
	boolean usesNbt();

	/** Whether the stack carries the component with this id. */
	boolean hasComponent(Object stack, String componentId);

	/** Whether the stack's NBT carries the key. */
	boolean hasNbtKey(Object stack, String key);

	/** The stack's custom name. */
	String customName(Object stack);

	/** The stack's custom model data. */
	double customModelData(Object stack);

	/** Whether the stack carries that enchantment. */
	boolean hasEnchantment(Object stack, String enchantmentId);

	/** Whether the stack is damaged. */
	boolean damaged(Object stack);

	/** The stack's durability. */
	double durability(Object stack);

	/**
	 * Loads punchy.client.api.McStackFacts reflectively, once; the facts stay
	 * null when it cannot be loaded.
	 */
	final class Loader {

		private static final Logger LOG =
				LoggerFactory.getLogger("Punchy");

		private static volatile boolean loaded;
		private static StackFacts facts;

		private Loader() {}

		static StackFacts facts() {
			if (!loaded) {
				synchronized (Loader.class) {
					if (!loaded) {
						try {
							Class<?> c = Class.forName("punchy.client.api.McStackFacts", true,
									Loader.class.getClassLoader());
							facts = (StackFacts) c.getDeclaredConstructor().newInstance();
						} catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
							LOG.warn("Punchy: could not load the stack facts the stack selectors need", e);
						}
						loaded = true;
					}
				}
			}
			return facts;
		}

		static void replace(StackFacts replacement) {
			synchronized (Loader.class) {
				facts = replacement;
				loaded = true;
			}
		}
	}

	static StackFacts get() {
		return Loader.facts();
	}

	/** Replaces the facts the loader resolved. */
	static void set(StackFacts replacement) {
		Loader.replace(replacement);
	}
}
