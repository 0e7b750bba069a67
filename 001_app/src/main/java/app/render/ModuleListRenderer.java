/*
 * Draws the click GUI panel, which VignetteOverlay calls each frame while the screen is open: the
 * category tabs along the 34.025-unit header, the module cards of the open tab (renderMode) in two
 * columns below it, laid out as SearchableEntryScreen lays them out for clicks (an expanded card
 * with its settings), and in the 40-unit bottom strip the search box and the theme button. The
 * colours are the open theme's (Palette), faded by the overlay's strength. The tab, search box and
 * theme button areas are shared with HudClickHandler, which takes the clicks on them.
 */
package app.render;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import dev.bravoro.rubidium.Rubidium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;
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
        RenderHelper renderer = Rubidium.getRenderer();
        List<Panel> panels = new ArrayList<>();
        for (ToggleModule module : shownEntries()) {
            boolean onRight = index % 2 != 0;
            float x = onRight ? gridRight : gridLeft;
            float y = listTop + (onRight ? rightY : leftY);
            // The card grows by its expansion and an expanded card's settings lie below it (above
            // it when they would pass the bottom of the list), as SearchableEntryScreen hit-tests them.
            float expAnim = getSmootherFor(module).getValue();
            boolean active = trackedModules.contains(module) || expAnim > 0.0f || getSmootherBFor(module).getValue() > 0.0f;
            float content = active ? contentHeight(renderer, module) : 0.0f;
            float expand = active ? 12.0f + (content - 12.0f) * expAnim : 0.0f;
            if (y + CARD_HEIGHT > listTop && y < listTop + listHeight) {
                RenderSystem2.drawRoundedRect(x, y, columnWidth, CARD_HEIGHT, 5.0f, module.enabled ? accent : card);
                RenderSystem2.outlineRoundedRect(x, y, columnWidth, CARD_HEIGHT, 5.0f, 0.5f, outline);
                RenderSystem2.drawText(FontWeight2.DEFAULT, module.getDisplayName(), x + 7.0f, y + 13.5f, 9.0f, module.enabled ? text : text2);
                if (expand > 2.0f) {
                    RenderSystem2.drawRoundedRect(x, y + CARD_HEIGHT + 2.0f, columnWidth, expand - 2.0f, 5.0f, card);
                }
            }
            if (trackedModules.contains(module)) {
                float cardY = topEdge + 34.0f + (onRight ? rightY : leftY);
                float panelY = cardY + CARD_HEIGHT + content > listTop + listHeight ? cardY - expand - 4.0f : cardY + CARD_HEIGHT + 4.0f;
                panels.add(new Panel(module, x + 9.0f, panelY, expAnim, getSmootherBFor(module).getValue()));
            }
            if (onRight) {
                rightY += CARD_HEIGHT + expand + ROW_GAP;
            } else {
                leftY += CARD_HEIGHT + expand + ROW_GAP;
            }
            index++;
        }
        float contentHeight = Math.max(leftY, rightY) - tracker.getPosition();
        tracker.clampRange(contentHeight, listHeight);

        drawPanels(renderer, panels, listTop, listTop + listHeight, new int[]{card, accent, outline, accent, background, text, text2}, alpha);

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

    /** An expanded card's settings: where the first one lies, and the card's two animations. */
    private record Panel(ToggleModule module, float x, float y, float expAnim, float reveal) {}

    /** A card's settings laid out at their full height: at least 20, with 12 to spare. */
    private static float contentHeight(RenderHelper renderer, ToggleModule module) {
        float content = 12.0f;
        for (ClientOptionHolder widget : module.getWidgets()) {
            content += Layout.measureHeight(renderer, widget);
        }
        return Math.max(content, 20.0f);
    }

    /**
     * Draws each expanded card's settings, 105 wide, one below the other as they open, through
     * Layout.renderChild and the mod's renderer over the panel drawn so far. Without that renderer
     * (no GL, or its creation failed) nothing here is drawn, and a dropdown's list, which opens as
     * it is drawn, stays shut.
     */
    private static void drawPanels(RenderHelper renderer, List<Panel> panels, float top, float bottom, int[] colors, float alpha) {
        if (renderer == null || panels.isEmpty()) {
            return;
        }
        RenderSystem2.flushAll();
        class_1041 window = class_310.method_1551().method_22683();
        renderer.setViewport(window.method_4489(), window.method_4506());
        try {
            renderer.scale(GuiScale.getBaseScale());
            for (Panel panel : panels) {
                float y = panel.y();
                for (ClientOptionHolder widget : panel.module().getWidgets()) {
                    float widgetHeight = Layout.measureHeight(renderer, widget);
                    if (y >= top && y + widgetHeight <= bottom) {
                        Layout.renderChild(renderer, widget, panel.x(), y, 105.0f, colors[0], colors[1], colors[2], colors[3], colors[4], colors[5], colors[6], alpha * panel.reveal());
                    }
                    y += widgetHeight * panel.expAnim();
                }
            }
        } finally {
            renderer.endFrame();
        }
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
