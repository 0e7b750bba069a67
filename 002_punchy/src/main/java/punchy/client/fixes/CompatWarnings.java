package punchy.client.fixes;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.slf4j.Logger;

import punchy.client.gui.CompatibilityWarningScreen;
import punchy.client.menu.mc.CompatNoticeBoot;

/**
 * Runs the compatibility check once a world is loaded and asks for the
 * compatibility card, falling back to the bundled warning screen.
 */
public final class CompatWarnings {

    public static final int WAITING = 0;
    public static final int CHECKED = 1;
    public static final int FAILED = 2;

    private static final Logger LOGGER = LogUtils.getLogger();

    private CompatWarnings() {}

    /**
     * Run the check once a world is up. It scans the loaded mods and, when one
     * matches, asks for the card, or opens the warning screen when no card was shown.
     */
    public static int startup(Minecraft client) {
        try {
            // Wait for the player and world, with no overlay.
            if (client.player == null || client.level == null || client.getOverlay() != null) {
                return WAITING;
            }
            // Wait while any screen is open.
            if (client.screen != null) {
                return WAITING;
            }
            List<CompatScan.Found> found = CompatScan.scan();
            if (!found.isEmpty() && !onCard(client, found, false)) {
                // No card was shown, so fall back to the bundled warning screen.
                client.setScreen(new punchy.client.gui.CompatibilityWarningScreen(warnings(found)));
            }
            return CHECKED;
        } catch (RuntimeException | LinkageError e) {
            LOGGER.warn("Punchy: the compatibility check failed; Punchy's own check runs instead", e);
            return FAILED;
        }
    }

    /** The screen that is open now. */
    public static Object screen(Minecraft client) {
        return client.screen;
    }

    /** Asks for the missing pack card when a new compatibility warning screen has opened. */
    public static void missingPackShown(Minecraft client, Object before) {
        try {
            Screen now = client.screen;
            if (now != before && now instanceof CompatibilityWarningScreen) {
                onCard(client, List.of(), true);
            }
        } catch (RuntimeException | LinkageError e) {
            LOGGER.warn("Punchy: the missing pack warning stays on Punchy's own screen", e);
        }
    }

    /** The warning entries for the mods that were found. */
    private static List<punchy.client.gui.CompatibilityWarningScreen.Warning> warnings(
            List<CompatScan.Found> found) {
        List<punchy.client.gui.CompatibilityWarningScreen.Warning> warnings = new ArrayList<>();
        for (CompatScan.Found f : found) {
            warnings.add(f.family() == CompatScan.Family.HOLD_MY_ITEMS
                    ? punchy.client.gui.CompatibilityWarningScreen.Warning.HOLD_MY_ITEMS
                    : punchy.client.gui.CompatibilityWarningScreen.Warning.LOCOMOTION);
        }
        return warnings;
    }

    /** Asks CompatNoticeBoot to show the card; false when it was not shown. */
    private static boolean onCard(Minecraft client, List<CompatScan.Found> found, boolean missingPack) {
        return CompatNoticeBoot.show(client, found, missingPack);
    }
}
