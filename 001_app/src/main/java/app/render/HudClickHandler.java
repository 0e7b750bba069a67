/*
 * Clicks on the click GUI panel that ClickHandler passes on: a header tab opens its category, the
 * search box starts the search (typed characters and Backspace then go to it, see
 * TypedCharFilter and KeyInputHandler), the theme button moves to the next theme and keeps it in
 * gui.cfg. The areas are the ones ModuleListRenderer draws. Any other click in the panel goes to
 * SearchableEntryScreen, the module cards and their settings, with the renderer the screen draws
 * with. A click outside the panel is not used.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class HudClickHandler extends ClientContext {
    public static boolean handle(DrawContext3 context, int mouseX, int mouseY, int button) {
        if (!isInsideBounds(mouseX, mouseY, leftEdge, topEdge, width, height)) {
            return false;
        }
        ModuleCategory[] tabs = ModuleListRenderer.tabs();
        for (int i = 0; i < tabs.length; i++) {
            if (ModuleListRenderer.inside(ModuleListRenderer.tabArea(i), mouseX, mouseY)) {
                if (button == 0 && renderMode != tabs[i]) {
                    renderMode = tabs[i];
                    getPrimaryTracker().reset();
                    ModuleListRenderer.refreshEntries();
                }
                return true;
            }
        }
        if (ModuleListRenderer.inside(ModuleListRenderer.searchArea(), mouseX, mouseY)) {
            if (button == 0) {
                typing = true;
            }
            return true;
        }
        if (ModuleListRenderer.inside(ModuleListRenderer.themeArea(), mouseX, mouseY)) {
            if (button == 0) {
                Palette[] all = palettes != null && palettes.length > 0 ? palettes : Palette.values();
                Palette current = theme != null ? theme : all[0];
                theme = all[(current.ordinal() + 1) % all.length];
                selectedTheme = theme;
                if (Rubidium.get != null && Rubidium.get.guiManager != null) {
                    Rubidium.get.guiManager.setTheme(theme);
                }
            }
            return true;
        }
        return SearchableEntryScreen.handleClick(Rubidium.getRenderer(), mouseX, mouseY, button);
    }
}
