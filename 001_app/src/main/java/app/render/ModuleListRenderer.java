/*
 * Draws the click GUI panel, which VignetteOverlay calls each frame while the screen is open: the
 * category tabs along the 34.025-unit header, the module cards of the open tab (renderMode) in two
 * columns below it, laid out as SearchableEntryScreen lays them out for clicks, and in the
 * 40-unit bottom strip the search box and the theme button. The colours are the open theme's
 * (Palette), faded by the overlay's strength. The tab, search box and theme button areas are
 * shared with HudClickHandler, which takes the clicks on them.
 */
package app.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class ModuleListRenderer extends ClientContext {
    static final float HEADER = 34.025f;
    static final float FOOTER = 40.0f;
    private static final float CARD_HEIGHT = 21.0f;
    private static final float COLUMN_GAP = 20.0f;
    private static final float ROW_GAP = 10.0f;

    public static void renderModuleList(class_332 context, DrawContext3 dc, int mouseX, int mouseY, float alpha) {
        refreshEntries();
        Palette palette = theme != null ? theme : Palette.values()[0];
        int background = tint(palette.getBg(), alpha);
        int card = tint(palette.getBg2(), alpha);
        int accent = tint(palette.getMain(), alpha);
        int text = tint(palette.getText(), alpha);
        int text2 = tint(palette.getText2(), alpha);
        int outline = tint(palette.getOutline(), alpha);

        RenderSystem2.drawRoundedRect(leftEdge, topEdge, width, height, 8.0f, background);

        ModuleCategory[] tabs = tabs();
        for (int i = 0; i < tabs.length; i++) {
            float[] tab = tabArea(i);
            boolean open = tabs[i] == renderMode;
            String name = tabs[i].name();
            float textWidth = RenderSystem2.measureWidth(FontWeight2.SEMIBOLD, name, 9.0f);
            RenderSystem2.drawText(FontWeight2.SEMIBOLD, name, tab[0] + (tab[2] - textWidth) / 2.0f, tab[1] + 13.0f, 9.0f, open ? text : text2);
            if (open) {
                RenderSystem2.drawRoundedRect(tab[0] + 6.0f, tab[1] + tab[3] - 4.0f, tab[2] - 12.0f, 2.0f, 1.0f, accent);
            }
        }

        Tracker tracker = getPrimaryTracker();
        tracker.update();
        float listTop = topEdge + HEADER;
        float listHeight = height - HEADER - FOOTER;
        float columnWidth = Math.min(121.0f, (width - 20.0f) / 2.0f);
        float gridLeft = leftEdge + (width - (columnWidth * 2.0f + COLUMN_GAP)) / 2.0f;
        float gridRight = gridLeft + columnWidth + COLUMN_GAP;
        float leftY = tracker.getPosition();
        float rightY = leftY;
        int index = 0;
        for (ToggleModule module : shownEntries()) {
            boolean onRight = index % 2 != 0;
            float x = onRight ? gridRight : gridLeft;
            float y = listTop + (onRight ? rightY : leftY);
            if (y + CARD_HEIGHT > listTop && y < listTop + listHeight) {
                RenderSystem2.drawRoundedRect(x, y, columnWidth, CARD_HEIGHT, 5.0f, module.enabled ? accent : card);
                RenderSystem2.outlineRoundedRect(x, y, columnWidth, CARD_HEIGHT, 5.0f, 0.5f, outline);
                RenderSystem2.drawText(FontWeight2.DEFAULT, module.getDisplayName(), x + 7.0f, y + 13.5f, 9.0f, module.enabled ? text : text2);
            }
            if (onRight) {
                rightY += CARD_HEIGHT + ROW_GAP;
            } else {
                leftY += CARD_HEIGHT + ROW_GAP;
            }
            index++;
        }
        float contentHeight = Math.max(leftY, rightY) - tracker.getPosition();
        tracker.clampRange(contentHeight, listHeight);

        float[] search = searchArea();
        RenderSystem2.drawRoundedRect(search[0], search[1], search[2], search[3], 5.0f, card);
        RenderSystem2.outlineRoundedRect(search[0], search[1], search[2], search[3], 5.0f, 0.5f, typing ? accent : outline);
        String query = typedText + (typing && System.currentTimeMillis() / 500L % 2L == 0L ? "_" : "");
        RenderSystem2.drawText(FontWeight2.DEFAULT, query, search[0] + 6.0f, search[1] + 13.0f, 9.0f, text);

        float[] themeButton = themeArea();
        RenderSystem2.drawRoundedRect(themeButton[0], themeButton[1], themeButton[2], themeButton[3], 5.0f, card);
        RenderSystem2.drawRoundedRect(themeButton[0] + 5.0f, themeButton[1] + 6.0f, 8.0f, 8.0f, 4.0f, accent);
        RenderSystem2.drawText(FontWeight2.DEFAULT, palette.name(), themeButton[0] + 18.0f, themeButton[1] + 13.0f, 9.0f, text);
    }

    /** The open tab's modules, the first tab when none is open yet. */
    static void refreshEntries() {
        ModuleCategory[] tabs = tabs();
        if (renderMode == null && tabs.length > 0) {
            renderMode = tabs[0];
        }
        entries.clear();
        if (modules != null) {
            for (ToggleModule module : modules) {
                if (module.category == renderMode && !module.hidden) {
                    entries.add(module);
                }
            }
        }
    }

    /** The open tab's modules that match the search, as SearchableEntryScreen filters them. */
    static List<ToggleModule> shownEntries() {
        if (!typing || typedText.isEmpty()) {
            return entries;
        }
        String query = typedText.toLowerCase().trim();
        List<ToggleModule> shown = new ArrayList<>();
        for (ToggleModule module : entries) {
            if (module.moduleName != null && module.moduleName.toLowerCase().contains(query)) {
                shown.add(module);
            }
        }
        return shown;
    }

    static ModuleCategory[] tabs() {
        return categories != null ? categories : ModuleCategory.values();
    }

    /** {x, y, width, height} of tab i in the header. */
    static float[] tabArea(int i) {
        float tabWidth = width / tabs().length;
        return new float[]{leftEdge + tabWidth * i, topEdge, tabWidth, HEADER};
    }

    static float[] searchArea() {
        return new float[]{leftEdge + 10.0f, topEdge + height - 30.0f, 140.0f, 20.0f};
    }

    static float[] themeArea() {
        return new float[]{leftEdge + width - 100.0f, topEdge + height - 30.0f, 90.0f, 20.0f};
    }

    static boolean inside(float[] area, float x, float y) {
        return isInsideBounds(x, y, area[0], area[1], area[2], area[3]);
    }

    private static int tint(Color color, float alpha) {
        return ColorUtil2.multiplyAlpha(color.getRGB(), alpha);
    }
}
