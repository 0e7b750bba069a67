/*
 * Static helpers that set the game window's title and swap the current menu screen, both driven by
 * flags read from ResourceReloadMod. The window title comes from a cached static string, which is
 * filled in lazily on first use. Screen swapping only happens when field_1687 and field_1724 are
 * both null.
 */
package app.render;

import net.minecraft.class_1041;
import net.minecraft.class_155;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_442;

/**
 * Utility for manipulating the window title and the active title screen.
 */
public final class WindowTitle {
    private WindowTitle() {}

    /**
     * Shared by all callers and not synchronized; null means no title has been chosen yet, and
     * applyTitle() then fills it.
     */
    private static String title;

    /**
     * Sets the custom title used as the window title. When the alternate mode is enabled, the
     * version label is shown instead.
     */
    public static void setTitle(String title) {
        WindowTitle.title = title;
    }

    /**
     * Gets the currently configured title.
     */
    public static String getTitle() {
        return WindowTitle.title;
    }

    /**
     * Applies the appropriate window title based on current reload mod state.
     */
    public static void applyTitle() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft == null) {
            return;
        }

        class_1041 window = minecraft.method_22683();
        if (window == null) {
            return;
        }

        // Alternate mode takes priority and ignores the stored title, leaving it unchanged for
        // later calls.
        if (ResourceReloadMod.isAlternateEnabled()) {
            window.method_24286(StatusMessages.getVersionLabel());
            return;
        }

        String currentTitle = title;
        // Computes the default once and stores it, so getTitle() returns the version-based title
        // after the first apply.
        if (currentTitle == null) {
            String version = class_155.method_16673().comp_4025();
            currentTitle = "Minecraft " + version;
            title = currentTitle;
        }

        window.method_24286(currentTitle);
    }

    /**
     * Re-applies the window title.
     */
    public static void refreshTitle() {
        applyTitle();
    }

    /**
     * Updates the active screen based on the reload mod state.
     */
    public static void updateScreen() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft == null) {
            return;
        }

        // Any other state yields null and the method does nothing.
        class_437 currentScreen = minecraft.field_1687 == null && minecraft.field_1724 == null
                ? minecraft.field_1755
                : null;
        if (currentScreen == null) {
            return;
        }

        boolean isTitleScreen = currentScreen instanceof TitleScreen;
        // Exact class match, so subclasses of class_442 do not count as the game menu.
        boolean isGameMenu = currentScreen.getClass() == class_442.class;
        boolean reloadEnabled = ResourceReloadMod.isReloadEnabled();

        if (reloadEnabled && isGameMenu) {
            openTitleScreen(minecraft);
        } else if (!reloadEnabled && isTitleScreen) {
            openGameScreen(minecraft);
        } else if (isTitleScreen || isGameMenu) {
            if (reloadEnabled && !isTitleScreen) {
                openTitleScreen(minecraft);
            } else if (!reloadEnabled && !isGameMenu) {
                openGameScreen(minecraft);
            }
        }
    }

    private static void openTitleScreen(class_310 minecraft) {
        minecraft.method_1507(new TitleScreen());
    }

    private static void openGameScreen(class_310 minecraft) {
        minecraft.method_1507(new class_442(false));
    }
}
