package punchy.client.fixes;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Helpers for putting notice screens up.
 */
public final class NoticeScreens {

    private NoticeScreens() {}

    /** True while nothing stands on top of the running game. */
    public static boolean quiet(Minecraft client) {
        return client != null
                && client.screen == null
                && client.getOverlay() == null
                && !client.isPaused();
    }

    /** Put a notice on screen. */
    public static void show(Minecraft client, Screen screen) {
        client.setScreen(screen);
    }

    /** True while the key with that code is physically held. */
    public static boolean keyDown(Minecraft client, int key) {
        return InputConstants.isKeyDown(client.getWindow().getWindow(), key);
    }
}
