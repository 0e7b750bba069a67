package punchy.client.fixes;

import net.minecraft.client.Minecraft;

/**
 * Reads whether a screen is open.
 */
public final class ScreenOpen {

    private ScreenOpen() {}

    /** True while any screen is open. */
    public static boolean any() {
        Minecraft client = Minecraft.getInstance();
        return client != null && client.screen != null;
    }
}
