/*
 * Handles mouse clicks on a scrollable two-column grid of module cards and finds where a given
 * color option's preview sits in that same grid. Both methods rebuild the layout from the shared
 * ClientContext state (edges, size, entries, trackedModules, animation smoothers) the same way.
 * Cards alternate between the left and right columns, and each column keeps its own running y. A
 * card grows by an expansion that follows its expand animation. handleClick first offers a click
 * to the settings widgets of expanded cards, then to their settings panels, then to the card
 * itself. findColorSwatchPosition stores the preview size in shared fields as a side effect.
 */
package app.render;

import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value=EnvType.CLIENT)
public class SearchableEntryScreen
extends ClientContext {
    /**
     * Returns true when the click was used. Only points inside the list area, below the 34.025
     * header and above a 40-unit bottom strip, are handled.
     */
    public static boolean handleClick(RenderHelper renderHelper, int mouseX, int mouseY, int button) {
        return handleClick(renderHelper, mouseX, mouseY, button, true) || handleClick(renderHelper, mouseX, mouseY, button, false);
    }

    /** One pass over the grid: the open cards' settings panels when widgets is true, else the cards' own bounds. */
    private static boolean handleClick(RenderHelper renderHelper, int mouseX, int mouseY, int button, boolean widgets) {
        float menuLeft = leftEdge;
        float menuTop = topEdge + 34.025f;
        float menuWidth = width;
        float panelH = SearchableEntryScreen.height - 34.025f - 40.0f;
        if (!SearchableEntryScreen.isInsideBounds(mouseX, mouseY, menuLeft, menuTop, menuWidth, panelH)) {
            return false;
        }
        List<ToggleModule> displayed = entries;
        // Filtering is a case-insensitive substring match on the trimmed query. Column placement
        // below comes from positions in this filtered list, not in entries.
        if (typing && !typedText.isEmpty()) {
            String query = typedText.toLowerCase().trim();
            displayed = entries.stream().filter(m -> m.moduleName.toLowerCase().contains(query)).collect(Collectors.toList());
        }
        // Column width is capped at 121 and the pair plus gap is centred. Width 200 gives
        // (200-20)/2 = 90 and gridLeft = leftEdge. Width 300 gives 121, a 262 total, and gridLeft
        // = leftEdge + 19.
        float colW = Math.min(121.0f, (menuWidth - 20.0f) / 2.0f);
        float colGap = 20.0f;
        float rowGap = 10.0f;
        float gridLeft = leftEdge + (menuWidth - (colW * 2.0f + colGap)) / 2.0f;
        float gridRight = leftEdge + (menuWidth - (colW * 2.0f + colGap)) / 2.0f + colW + colGap;
        float baseY = SearchableEntryScreen.getPrimaryTracker().getPosition();
        float leftY = baseY;
        float rightY = baseY;
        int index = 0;
        boolean onPanel = false;
        for (ToggleModule module : displayed) {
            float expand;
            float contentRaw = 12.0f;
            float expAnim = SearchableEntryScreen.getSmootherFor(module).getValue();
            float revealProg = SearchableEntryScreen.getSmootherBFor(module).getValue();
            // A card counts as active while it is tracked or while either smoother is above zero,
            // so a collapsing card still reserves its space until both reach zero.
            boolean isActive = trackedModules.contains(module) || expAnim > 0.0f || revealProg > 0.0f;
            if (!isActive) {
                expand = 0.0f;
            } else {
                for (ClientOptionHolder subSetting : module.getWidgets()) {
                    contentRaw += Layout.measureHeight(renderHelper, subSetting);
                }
                contentRaw = Math.max(contentRaw, 20.0f);
                // Content is at least 20. Expansion blends from 12 at expAnim 0 to contentRaw at
                // 1. For example, two settings measuring 15 each give contentRaw 42, and at
                // expAnim 0.5 the expansion is 12 + 30 * 0.5 = 27.
                expand = 12.0f + (contentRaw - 12.0f) * expAnim;
            }
            float cardH = 21.0f;
            float advance = cardH + expand;
            // Even indexes go left and odd indexes go right. The two columns advance separately,
            // so cards of different heights do not line up in rows.
            boolean onRight = index % 2 != 0;
            float cardX = onRight ? gridRight : gridLeft;
            float cardBaseY = onRight ? rightY : leftY;
            float cardAbsY = topEdge + 34.0f + cardBaseY;
            // Every open card's widgets are tested before any card's own bounds, and a click no
            // widget uses on an open card's settings panel (105 wide, its rows stacked as drawn) is
            // used there by nothing, so a left or right click on a settings panel never reaches a
            // card, even one its panel lies over. Other buttons skip this.
            if (widgets && trackedModules.contains(module) && (button == 0 || button == 1)) {
                // the settings panel opens above the card when it would run past the bottom of the menu
                float panelY = cardAbsY + cardH + contentRaw > menuTop + panelH
                        ? topEdge + 34.0f + cardBaseY - expand - 4.0f
                        : topEdge + 55.0f + cardBaseY + 4.0f;
                float subPanelX = cardX + 9.0f;
                float subPanelW = 105.0f;
                float subCurrentY = 0.0f;
                for (ClientOptionHolder subSetting : module.getWidgets()) {
                    if (WidgetInteraction.handleInteraction(renderHelper, subSetting, subPanelX, panelY + subCurrentY, subPanelW, mouseX, mouseY, button)) {
                        return true;
                    }
                    // Widget offsets are scaled by expAnim so hit areas follow the panel while it
                    // animates open or shut.
                    subCurrentY += Layout.measureHeight(renderHelper, subSetting) * expAnim;
                }
                onPanel |= SearchableEntryScreen.isInsideBounds(mouseX, mouseY, subPanelX, panelY, subPanelW, subCurrentY);
            }
            if (!widgets && SearchableEntryScreen.isInsideBounds(mouseX, mouseY, cardX, cardAbsY, colW, cardH)) {
                if (button == 0) {
                    module.toggle();
                    return true;
                }
                // A right click on a module without children is not used here. It falls through,
                // and the loop keeps checking later cards.
                if (button == 1 && !module.getWidgets().isEmpty()) {
                    if (trackedModules.contains(module)) {
                        trackedModules.remove(module);
                        // Collapsing runs the size animation slowly and the reveal animation
                        // quickly back to 0. If the open colour picker belongs to this module, it
                        // closes and activeColorSwatch is cleared.
                        SearchableEntryScreen.getSmootherFor(module).animate(0.0, 0.6f, Channel.SLOW);
                        SearchableEntryScreen.getSmootherBFor(module).animate(0.0, 0.16f, Channel.FAST);
                        if (activeColorSwatch != null && module.getWidgets().contains(activeColorSwatch)) {
                            scrollAnimator.setDirection(Direction.BACKWARDS);
                            activeColorSwatch = null;
                        }
                    } else {
                        trackedModules.add(module);
                        // Expanding calls syncWidgets on the children first, then starts both
                        // animations toward 1.
                        DrawHelper.syncWidgets(module.getWidgets());
                        SearchableEntryScreen.getSmootherBFor(module).animate(1.0, 0.16f, Channel.FAST);
                        SearchableEntryScreen.getSmootherFor(module).animate(1.0, 0.6f, Channel.SLOW);
                    }
                    return true;
                }
                // A middle click locks or unlocks the card. Through selectedModule at most one
                // module stays locked: locking a new one first unlocks the old one and fades out
                // its lock indicator.
                if (button == 2) {
                    if (module.locked) {
                        module.locked = false;
                        selectedModule = null;
                        SearchableEntryScreen.getAnimatorFor(module).animate(0.0, 0.2f, Channel.FAST);
                    } else {
                        if (selectedModule != null) {
                            selectedModule.locked = false;
                            SearchableEntryScreen.getAnimatorFor(selectedModule).animate(0.0, 0.2f, Channel.FAST);
                        }
                        selectedModule = module;
                        selectedModule.locked = true;
                        SearchableEntryScreen.getAnimatorFor(module).animate(1.0, 0.2f, Channel.FAST);
                    }
                    return true;
                }
            }
            // The column advances only for cards that did not use the click, so the next card's
            // position matches what is drawn.
            if (onRight) {
                rightY += advance + rowGap;
            } else {
                leftY += advance + rowGap;
            }
            ++index;
        }
        return onPanel;
    }

    /**
     * Walks the grid the same way as handleClick, looking for target among the children of tracked
     * modules. Returns {x, y} of its preview, or null when target is null or is not found.
     */
    public static float[] findColorSwatchPosition(RenderHelper renderHelper, ColorSwatchContent target) {
        if (target == null) {
            return null;
        }
        float colW = Math.min(121.0f, (width - 20.0f) / 2.0f);
        float colGap = 20.0f;
        float rowGap = 10.0f;
        float gridLeft = leftEdge + (width - (colW * 2.0f + colGap)) / 2.0f;
        float gridRight = leftEdge + (width - (colW * 2.0f + colGap)) / 2.0f + colW + colGap;
        float leftY = SearchableEntryScreen.getPrimaryTracker().getPosition();
        float rightY = leftY;
        int index = 0;
        List<ToggleModule> displayed = entries;
        if (typing && !typedText.isEmpty()) {
            String query = typedText.toLowerCase().trim();
            displayed = entries.stream().filter(m -> m.moduleName.toLowerCase().contains(query)).collect(Collectors.toList());
        }
        for (ToggleModule module : displayed) {
            float expand;
            float contentRaw = 12.0f;
            float expAnim = SearchableEntryScreen.getSmootherFor(module).getValue();
            float revealProg = SearchableEntryScreen.getSmootherBFor(module).getValue();
            boolean isActive = trackedModules.contains(module) || expAnim > 0.0f || revealProg > 0.0f;
            if (!isActive) {
                expand = 0.0f;
            } else {
                for (ClientOptionHolder subSetting : module.getWidgets()) {
                    contentRaw += Layout.measureHeight(renderHelper, subSetting);
                }
                contentRaw = Math.max(contentRaw, 20.0f);
                expand = 12.0f + (contentRaw - 12.0f) * expAnim;
            }
            float cardH = 21.0f;
            float advance = cardH + expand;
            boolean onRight = index % 2 != 0;
            float cardX = onRight ? gridRight : gridLeft;
            float cardBaseY = onRight ? rightY : leftY;
            if (trackedModules.contains(module)) {
                // The panel goes above the card when the card's bottom plus its full content would
                // pass menuBottom. Otherwise it goes 4 units below the card.
                float menuBottom = topEdge + SearchableEntryScreen.height - 40.0f;
                float belowY = topEdge + 55.0f + cardBaseY + 4.0f;
                float panelY = topEdge + 34.0f + cardBaseY + cardH + contentRaw > menuBottom
                        ? topEdge + 34.0f + cardBaseY - expand - 4.0f
                        : belowY;
                float panelX = cardX + 9.0f;
                float panelW = 105.0f;
                float currentY = 0.0f;
                for (ClientOptionHolder subSetting : module.getWidgets()) {
                    if (subSetting == target) {
                        // With panelW fixed at 105, the cap of 73.64 always applies because 105 -
                        // 16 = 89. The height keeps the 73.64 : 69.68 ratio, which gives 69.68
                        // here.
                        float previewWidth = Math.min(73.64f, panelW - 16.0f);
                        dragMin = previewWidth;
                        dragScale = previewWidth / 73.64f * 69.68f;
                        // The preview is centred in the panel: (105 - 73.64) / 2 = 15.68 from
                        // panelX.
                        float previewX = panelX + (panelW - previewWidth) / 2.0f;
                        // Subtracts the tracker's base offset that the column y started from, so
                        // the returned y does not include it.
                        float previewY = panelY + currentY - SearchableEntryScreen.getPrimaryTracker().getPosition();
                        return new float[]{previewX, previewY};
                    }
                    currentY += Layout.measureHeight(renderHelper, subSetting) * expAnim;
                }
            }
            if (onRight) {
                rightY += advance + rowGap;
            } else {
                leftY += advance + rowGap;
            }
            ++index;
        }
        return null;
    }
}
