/*
 * Draws a wrapping row of text chips for a list of strings, each with a base fill, an animated
 * hover overlay, a selection tint, a border and centered truncated text, all faded by the shared
 * alpha. Chips are laid out left to right and registered as click targets that report a newly
 * chosen index. Animation state is keyed by the prefix plus the item index, so each chip row needs
 * its own prefix.
 */
package app.render;

import java.awt.Color;
import java.util.List;
import java.util.function.IntConsumer;

public final class ChipRowRenderer {
    private static final float itemSpacing = 4.0F;
    public static final float chipHeight = 18.0F;
    public static final float innerGap = 2.0F;
    public static final float strokeWidth = 3.0F;
    public static final float borderWidth = 3.0F;

    private ChipRowRenderer() {}

    public static void drawChips(FadingText fadingText, String animationKeyPrefix, Rect2 bounds, Layer layer, List items,
                                 int selectedIndex, float alpha, IntConsumer onSelect) {
        // Draws nothing when the row is practically invisible, has no width, or has no items.
        if (!(alpha <= 0.001F) && !(bounds.getWidth() <= 0.0F) && !items.isEmpty()) {
            RenderHelper2 renderer = fadingText.getRenderer();
            Color fill = new Color(-15066598, true);
            Color border = new Color(-10855846, true);
            Color hover = new Color(-14606047, true);
            Color text = new Color(-1, true);
            Color unselectedText = new Color(-1761607681, true);
            float cursorX = bounds.getX();
            float cursorY = bounds.getY();

            for(int i = 0; i < items.size(); ++i) {
                String item = (String)items.get(i);
                // The chip width is the text width plus 6 of padding, capped at the bounds width
                // so that one long item cannot overflow.
                float rawWidth = fadingText.getTextWidth(item, TextStyle2.SMALL) + 6.0F;
                float chipWidth = Math.min(rawWidth, bounds.getWidth());
                // Wrap to the next row when the chip does not fit in the remaining width
                if (cursorX > bounds.getX() && cursorX + chipWidth > bounds.right()) {
                    cursorX = bounds.getX();
                    // The next row starts 18 chip height plus 2 gap lower, for example at y+20.
                    // The cursorX check above keeps the first chip of a row from wrapping and
                    // leaving an empty row.
                    cursorY += 18.0F + 2.0F;
                }

                Rect2 chipBounds = new Rect2(cursorX, cursorY, chipWidth, 18.0F);
                boolean selected = i == selectedIndex;
                // Hover is only tracked for clickable rows.
                boolean hovered = onSelect != null && fadingText.isInside(chipBounds, layer);
                float hoverAnimation = fadingText.measureText(animationKeyPrefix + ".hover." + i, hovered);
                float selectAnimation = UiStyle.getAnimatedValue(fadingText, animationKeyPrefix + ".on." + i, selected);
                renderer.fillRoundedRect2(chipBounds.getX(), chipBounds.getY(), chipBounds.getWidth(), chipBounds.getHeight(), 3.0F, FadingText.fadeColor(fill, alpha));
                if (hoverAnimation > 0.001F) {
                    renderer.fillRoundedRect2(chipBounds.getX(), chipBounds.getY(), chipBounds.getWidth(), chipBounds.getHeight(), 3.0F, FadingText.fadeColor(hover, hoverAnimation * alpha));
                }
                if (selectAnimation > 0.001F) {
                    // The selection tint is white at 50/255 opacity, scaled by the selection
                    // animation.
                    renderer.fillRoundedRect2(chipBounds.getX(), chipBounds.getY(), chipBounds.getWidth(), chipBounds.getHeight(), 3.0F, FadingText.fadeColor(new Color(-1, true), 0.19607843F * selectAnimation * alpha));
                }

                renderer.strokeRoundedRect(chipBounds.getX(), chipBounds.getY(), chipBounds.getWidth(), chipBounds.getHeight(), 3.0F, 1.0F, FadingText.fadeColor(border, 150.0F / 255F * alpha));

                // The text is truncated to the chip width minus its padding, clamped at zero for
                // very narrow chips.
                String shortText = fadingText.truncateText(item, TextStyle2.SMALL, Math.max(0.0F, chipBounds.getWidth() - 6.0F));
                fadingText.drawShadow(shortText, chipBounds.centerX(), chipBounds.centerY(), TextStyle2.SMALL, FadingText.fadeColor(FadingText.blendColors(unselectedText, text, selectAnimation), alpha));
                // The lambda needs an effectively final copy of the loop index.
                int itemIndex = i;
                if (onSelect != null) {
                    fadingText.getCache().registerClick(chipBounds, layer, () -> {
                        // The comparison uses the selectedIndex captured when this frame was
                        // drawn.
                        acceptIfChanged(itemIndex, selectedIndex, onSelect);
                    });
                }

                // Moves by the chip width plus 6, so a 40-wide chip at x=0 puts the next one at
                // x=46.
                cursorX += chipWidth + 2.0F + 4.0F;
            }

        }
    }

    /**
     * Clicking the chip that is already selected does not call onSelect.
     */
    private static void acceptIfChanged(int index, int selectedIndex, IntConsumer onSelect) {
        if (index != selectedIndex) {
            onSelect.accept(index);
        }
    }
}
