/*
 * Takes the click GUI's clicks that nothing else took: a click in the search box starts typing and
 * one elsewhere stops it, a category tab opens that category, and a click on a module card toggles
 * it (left button). Answers whether the click was used.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class HudClickHandler extends ConfigHolder {
    private HudClickHandler() {
    }

    public static boolean handle(DrawContext3 context, int mouseX, int mouseY, int button) {
        ModuleListRenderer.refreshEntries();
        float[] box = ModuleListRenderer.searchBox();
        boolean inSearch = isInsideBounds(mouseX, mouseY, box[0], box[1], box[2], box[3]);
        typing = inSearch || (typing && !isInsideBounds(mouseX, mouseY, leftEdge, topEdge, width, height));
        if (inSearch) return true;
        ModuleCategory[] tabs = ModuleCategory.values();
        for (int i = 0; i < tabs.length; i++) {
            float[] tab = ModuleListRenderer.tabBox(i, tabs.length);
            if (button == 0 && isInsideBounds(mouseX, mouseY, tab[0], tab[1], tab[2], tab[3])) {
                renderMode = tabs[i];
                getPrimaryTracker().reset();
                ModuleListRenderer.refreshEntries();
                return true;
            }
        }
        if (button != 0) return false;
        float colW = Math.min(121.0F, (width - 20.0F) / 2.0F);
        float gridLeft = leftEdge + (width - (colW * 2.0F + 20.0F)) / 2.0F;
        float leftY = getPrimaryTracker().getPosition();
        float rightY = leftY;
        int index = 0;
        for (ToggleModule module : ModuleListRenderer.displayed()) {
            float expand = trackedModules.contains(module) ? 12.0F * getSmootherFor(module).getValue() : 0.0F;
            boolean onRight = index % 2 != 0;
            float cardX = onRight ? gridLeft + colW + 20.0F : gridLeft;
            float cardY = topEdge + ModuleListRenderer.HEADER + (onRight ? rightY : leftY);
            if (isInsideBounds(mouseX, mouseY, cardX, cardY, colW, ModuleListRenderer.CARD_HEIGHT)) {
                module.toggle();
                return true;
            }
            if (onRight) rightY += ModuleListRenderer.CARD_HEIGHT + expand + 10.0F;
            else leftY += ModuleListRenderer.CARD_HEIGHT + expand + 10.0F;
            index++;
        }
        return false;
    }
}
