package punchy.client.fixes;

import net.minecraft.client.KeyMapping;

/**
 * A key mapping, read as a plain name.
 */
public final class KeyNames {

    private KeyNames() {}

    /** The name of {@code mapping}, or null when it is not a key mapping. */
    public static String of(Object mapping) {
        return mapping instanceof KeyMapping key ? key.getName() : null;
    }
}
