/*
 * Opens the settings screen in two ways, through the config key on a host tick and through
 * PunchyModMenu's screen factory, then clicks one switch at its on-screen centre. The click must
 * flip the setting and save it to the config file. The client is shared by both tests, so after
 * each one the screen is closed and default settings are saved.
 */
package punchy.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import punchy.client.menu.core.Rect;
import punchy.client.menu.core.ui.MenuShell;
import punchy.client.menu.core.ui.Widget;
import punchy.config.PunchyConfig;

/** The settings menu as a screen of the host: opened by its key or by Mod Menu, edited with the pointer. */
class PunchyConfigScreenTest {
    private static Minecraft client;

    @BeforeAll
    static void start() {
        client = Main.start();
    }

    @AfterEach
    void closeAndReset() {
        client.setScreen(null);
        PunchyConfig.applyAndSave(new PunchyConfig.Data());
    }

    @Test
    void configKeyOpensTheMenuOnATick() {
        // The key is pressed and not released; the tick that follows consumes the click and opens
        // the screen.
        Arrays.stream(client.options.keyMappings).filter(k -> k.getName().equals("key.punchy.open_config"))
                .findFirst().orElseThrow().press();

        client.tick();

        assertInstanceOf(PunchyConfigScreen.class, client.screen);
    }

    @Test
    void switchClickedInTheModMenuScreenIsSavedToTheConfig() {
        PunchyConfig.load();
        boolean before = PunchyConfig.enableCrawlAnimation();
        // The factory is given null as the parent screen, so closing the screen leaves no screen
        // open.
        Screen screen = new PunchyModMenu().getModConfigScreenFactory().create(null);
        client.setScreen(screen);
        MenuShell shell = ((PunchyConfigScreen) screen).shell();
        shell.open("punchy.movement");
        // Rendering one frame gives the opened page's widgets the screen bounds that the click
        // position is computed from.
        client.renderFrame();

        Rect at = find(shell.currentPage(), "punchy.movement.crawl/switch").screenBounds();
        // Bounds are in menu units and are scaled by zoom to screen coordinates; for example,
        // x=10, w=20 and zoom 2 give (10+10)*2 = 40.
        double x = (at.x() + at.w() / 2.0) * shell.zoom();
        double y = (at.y() + at.h() / 2.0) * shell.zoom();
        screen.mouseClicked(x, y, 0);
        // A release follows the click as with a real mouse click; button 0 is the left button.
        screen.mouseReleased(x, y, 0);

        assertEquals(!before, PunchyConfig.enableCrawlAnimation());
        // Saved: what the file holds comes back after the setting is forgotten in memory.
        PunchyConfig.applyRuntime(new PunchyConfig.Data());
        PunchyConfig.load();
        assertEquals(!before, PunchyConfig.enableCrawlAnimation());

        screen.onClose();
        assertNull(client.screen);
    }

    /**
     * Depth-first search for the widget with the given id, returning null when none matches; the
     * caller dereferences the result, so a missing id fails the test with an exception.
     */
    private static Widget find(Widget widget, String id) {
        if (id.equals(widget.id())) {
            return widget;
        }
        for (Widget child : widget.children()) {
            Widget found = find(child, id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
