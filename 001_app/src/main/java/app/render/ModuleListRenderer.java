/*
 * Draws the click GUI panel each frame, faded in by the overlay's strength: the header with the
 * search text, the module cards of the open category in two columns, and the category tabs in the
 * bottom strip. The cards sit where SearchableEntryScreen looks for them: below a 34-unit header,
 * above a 40-unit strip, columns at most 121 wide with a 20 gap, 21-high cards 10 apart, even
 * indexes on the left, scrolled by the primary tracker. The list shown is refreshed into
 * ConfigHolder.entries first, so clicks and drawing see the same cards.
 */
package app.render;

import dev.bravoro.rubidium.Rubidium;

import java.awt.Color;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class ModuleListRenderer extends ConfigHolder {
    static final float HEADER = 34.0F;
    static final float FOOTER = 40.0F;
    static final float CARD_HEIGHT = 21.0F;

    private ModuleListRenderer() {
    }

    public static void renderModuleList(class_332 context, DrawContext3 drawContext, int mouseX, int mouseY, float strength) {
        refreshEntries();
        Palette palette = theme != null ? theme : Palette.THEME1;
        TextBatchRenderer.fillRoundedRect(leftEdge, topEdge, width, height, 8.0F, withAlpha(palette.getBg(), strength));
        TextBatchRenderer.fillRoundedRect(leftEdge, topEdge, width, HEADER, 8.0F, withAlpha(palette.getBg2(), strength));
        String search = typing || !typedText.isEmpty() ? typedText + (typing ? "_" : "") : "Search";
        float[] box = searchBox();
        TextBatchRenderer.fillRoundedRect(box[0], box[1], box[2], box[3], 4.0F, withAlpha(palette.getOutline(), strength));
        TextBatchRenderer.drawText(FontWeight2.DEFAULT, search, box[0] + 4.0F, box[1] + 3.0F, 8.0F,
                withAlpha(typing ? palette.getText() : palette.getText2(), strength));

        Tracker tracker = getPrimaryTracker();
        tracker.update();
        float colW = Math.min(121.0F, (width - 20.0F) / 2.0F);
        float gridLeft = leftEdge + (width - (colW * 2.0F + 20.0F)) / 2.0F;
        float leftY = tracker.getPosition();
        float rightY = leftY;
        int index = 0;
        for (ToggleModule module : displayed()) {
            float expand = trackedModules.contains(module) ? 12.0F * getSmootherFor(module).getValue() : 0.0F;
            boolean onRight = index % 2 != 0;
            float cardX = onRight ? gridLeft + colW + 20.0F : gridLeft;
            float cardY = topEdge + HEADER + (onRight ? rightY : leftY);
            if (cardY + CARD_HEIGHT > topEdge + HEADER && cardY < topEdge + height - FOOTER) {
                boolean hovered = isInsideBounds(mouseX, mouseY, cardX, cardY, colW, CARD_HEIGHT);
                Color fill = module.enabled ? palette.getMain() : hovered ? palette.getOutline() : palette.getBg2();
                TextBatchRenderer.fillRoundedRect(cardX, cardY, colW, CARD_HEIGHT + expand, 5.0F, withAlpha(fill, strength));
                TextBatchRenderer.drawText(FontWeight2.SEMIBOLD, module.getDisplayName(), cardX + 6.0F, cardY + 6.0F, 8.0F,
                        withAlpha(palette.getText(), strength));
            }
            if (onRight) rightY += CARD_HEIGHT + expand + 10.0F;
            else leftY += CARD_HEIGHT + expand + 10.0F;
            index++;
        }
        float contentHeight = Math.max(leftY, rightY) - tracker.getPosition();
        tracker.clampRange(contentHeight, height - HEADER - FOOTER);

        ModuleCategory[] tabs = ModuleCategory.values();
        for (int i = 0; i < tabs.length; i++) {
            float[] tab = tabBox(i, tabs.length);
            boolean open = tabs[i] == renderMode;
            TextBatchRenderer.fillRoundedRect(tab[0], tab[1], tab[2], tab[3], 4.0F,
                    withAlpha(open ? palette.getMain() : palette.getBg2(), strength));
            TextBatchRenderer.drawText(FontWeight2.DEFAULT, tabs[i].name(), tab[0] + 3.0F, tab[1] + 4.0F, 7.0F,
                    withAlpha(palette.getText(), strength));
        }
    }

    /** The modules of the open category, filtered by the search when one is typed. */
    static List<ToggleModule> displayed() {
        if (!typing || typedText.isEmpty()) return entries;
        String query = typedText.toLowerCase().trim();
        return entries.stream().filter(m -> m.moduleName != null && m.moduleName.toLowerCase().contains(query)).collect(Collectors.toList());
    }

    static void refreshEntries() {
        if (Rubidium.get == null || Rubidium.get.manager == null) return;
        entries.clear();
        entries.addAll(renderMode == null ? Rubidium.get.manager.modules : Rubidium.get.manager.getModulesByCategory(renderMode));
    }

    static float[] searchBox() {
        float boxWidth = Math.min(120.0F, width * 0.4F);
        return new float[]{leftEdge + width - boxWidth - 10.0F, topEdge + 10.0F, boxWidth, 14.0F};
    }

    static float[] tabBox(int index, int count) {
        float tabWidth = (width - 20.0F) / count;
        return new float[]{leftEdge + 10.0F + index * tabWidth, topEdge + height - FOOTER + 10.0F, tabWidth - 4.0F, 20.0F};
    }

    private static int withAlpha(Color color, float strength) {
        return ColorUtil2.argb(color.getRed(), color.getGreen(), color.getBlue(), Math.round(color.getAlpha() * strength));
    }
}
