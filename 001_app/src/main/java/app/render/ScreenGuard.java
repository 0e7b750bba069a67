/*
 * Whether an open screen hides the HUD: any screen other than the chat and the HUD editor
 * (OverlayScreen) does, as the game renderer's overlay hook decides too.
 */
package app.render;

import net.minecraft.class_310;
import net.minecraft.class_408;

public final class ScreenGuard {
    private ScreenGuard() {
    }

    public static boolean isBlockedScreen(class_310 client) {
        return client.field_1755 != null && !(client.field_1755 instanceof class_408) && !(client.field_1755 instanceof OverlayScreen);
    }
}
