/*
 * Decides when the client's current screen should be replaced by the screen Rubidium provides, and
 * keeps a UI style that every path sets to classic. refreshOptionsScreen is the entry point. It
 * stops if there is no client or a ChatScreen is showing, then asks
 * ResourceReloadMod.shouldTrigger, then calls restoreGuiScreen. Checking for the ChatScreen also
 * starts a one-time animation whose state lives in ConfigHolder.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_437;

/**
 * Shared screen opening logic. The UI style is always classic.
 */
@Environment(EnvType.CLIENT)
public final class ScreenOpener {
    /**
     * Volatile so a read on any thread sees the latest write; every write in this class stores
     * CLASSIC, so getGraphicsMode only ever returns that value.
     */
    private static volatile GuiSettings.UiStyle graphicsMode = GuiSettings.UiStyle.CLASSIC;

    private ScreenOpener() { /* no instances */ }

    public static GuiSettings.UiStyle getDefaultMode() {
        return GuiSettings.UiStyle.CLASSIC;
    }

    /** The argument is ignored; the mode is always reset to classic. */
    public static void setGraphicsMode(GuiSettings.UiStyle mode) {
        graphicsMode = GuiSettings.UiStyle.CLASSIC;
    }

    public static GuiSettings.UiStyle getGraphicsMode() {
        return graphicsMode;
    }

    public static boolean isOptionsScreen(class_437 screen) {
        return screen instanceof ChatScreen;
    }

    /**
     * Returns true only when the client's current screen is a ChatScreen, and false for a null
     * client. The first true result also starts the ConfigHolder animation over 0.4 with the
     * default easing.
     */
    public static boolean isOptionsScreenOpen(class_310 client) {
        if (client == null) {
            return false;
        }

        class_437 screen = client.field_1755;
        if (screen instanceof ChatScreen) {
            // Start the animation only once
            if (!ConfigHolder.initialized) {
                ConfigHolder.animator.animate(0.0D, 0.4F, Easing3.DEFAULT);
                ConfigHolder.initialized = true;
            }

            return true;
        }

        return false;
    }

    public static void refreshOptionsScreen(class_310 client, boolean load) {
        if (client == null) {
            return;
        } else if (ScreenOpener.isOptionsScreenOpen(client)) {
            return;
        }

        // The load flag goes to ResourceReloadMod, which decides whether a restore happens at all.
        if (!ResourceReloadMod.shouldTrigger(load)) {
            return;
        }

        ScreenOpener.restoreGuiScreen(client);
    }

    public static void restoreGuiScreen(class_310 client) {
        if (client == null) {
            return;
        }

        graphicsMode = GuiSettings.UiStyle.CLASSIC;

        Rubidium rubidium = Rubidium.get;
        // When Rubidium.get or its guiClient is null nothing is opened, but the mode has already
        // been reset to classic.
        if (rubidium != null && rubidium.guiClient != null) {
            client.method_1507(rubidium.guiClient);
        }
    }
}
