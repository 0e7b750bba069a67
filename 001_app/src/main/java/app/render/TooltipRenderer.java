/*
 * Draws a single-line text input box: a rounded background, an outline whose colour and opacity
 * follow focus and a hover fade, an optional icon on the left and caption on the right, then the
 * field's text scrolled so the caret stays visible, a highlight from the last whitespace up to the
 * caret, and a blinking caret bar. Every colour is scaled by the overall opacity f. After drawing,
 * the renderer is flushed and a listener is registered on the field's bounds that sets the field
 * focused.
 */
package app.render;

import java.awt.Color;

public final class TooltipRenderer {
    /**
     * Listener target for hits on the field; the index and coordinates are not used, and the only
     * effect is marking the field focused.
     */
    private static void setExpanded(TextInputField textModel, int index, double x, double y) { textModel.setFocused(true); }

    /**
     * Same as drawTooltipDetailed with no caption.
     */
    public static void drawTooltip(FadingText animator, String key,
                                    Rect2 bounds, Layer callback2,
                                    TextInputField textModel, String label, IconType icon, float f) {
        drawTooltipDetailed(animator, key, bounds, callback2, textModel, label, icon, null, f);
    }

    public static void drawTooltipDetailed(FadingText animator, String key,
                                            Rect2 bounds, Layer callback2,
                                            TextInputField textModel, String label, IconType icon, String caption, float f) {
        // The hover state drives a fade value kept under key plus ".h", which only raises the
        // outline opacity of an unfocused field.
        boolean hovered = animator.isInside(bounds, callback2);
        float fade = animator.measureText(key + ".h", hovered);
        boolean focused = textModel != null && textModel.isFocused();

        animator.getRenderer().drawRoundedRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 4f,
                FadingText.fadeColor(new Color(0xFF1A1A1A, true), 0.3137255f * f));
        Color accent = focused ? new Color(0xFFFFFFFF, true) : new Color(0xFF5A5A5A, true);
        // A focused field gets a fully opaque outline regardless of f; otherwise opacity grows
        // with fade and is scaled by f.
        float borderA = focused ? 1f : (0.5882353f + 0.16470587f * fade) * f;
        animator.getRenderer().drawOutline(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), 4f, 1f,
                FadingText.fadeColor(accent, borderA));

        // Content starts 8 units inside the left edge; an icon, drawn centred 4.5 units in at size
        // 9, pushes the text 15 units further right.
        float contentLeft = bounds.getX() + 8;
        if (icon != null) {
            IconRenderer2.drawIcon(animator.getRenderer(), icon, contentLeft + 4.5f, bounds.centerY(), 9f,
                    FadingText.fadeColor(new Color(0x96FFFFFF, true), f));
            contentLeft += 15;
        }
        float contentRight = bounds.right() - 8;

        // The caption is right-aligned against contentRight, then shrinks the text area by its
        // width plus a 6-unit gap, e.g. a 30-wide caption moves contentRight from right-8 to
        // right-44.
        if (caption != null && !caption.isEmpty()) {
            float captionWidth = animator.getTextWidth(caption, TextStyle2.CAPTION);
            animator.drawHover(caption, contentRight - captionWidth, bounds.centerY(),
                    TextStyle2.CAPTION, FadingText.fadeColor(new Color(0x96FFFFFF, true), f));
            contentRight -= captionWidth + 6;
        }

        // Clamped to at least 4 so a crowded box still has a drawable text area.
        float availW = Math.max(4f, contentRight - contentLeft);
        String value = textModel == null ? "" : textModel.toString();
        int cursor = textModel == null ? 0 : textModel.getCursorPosition();
        // Fills a strip one unit wider than the text area on each side, behind the text drawn
        // next.
        animator.getRenderer().fillBackground(contentLeft - 1, bounds.getY(), availW + 2, bounds.getHeight());

        if (textModel != null && !textModel.isEmpty()) {
            // Cursor is clamped to the text length before taking the prefix whose width places the
            // caret.
            float beforeW = animator.getTextWidth(value.substring(0, Math.min(value.length(), cursor)), TextStyle2.BODY);
            // Scroll is how far the text before the caret overflows the area, plus 3 for the
            // caret, e.g. beforeW 120 with availW 100 shifts the text 23 units left; it stays 0
            // while the caret fits.
            float scroll = Math.max(0f, beforeW - availW + 3);
            float textX = contentLeft - scroll;
            drawWrappedText(animator, value, cursor, textX, bounds, f);
            animator.drawHover(value, textX, bounds.centerY(), TextStyle2.BODY, FadingText.fadeColor(new Color(0xFFFFFFFF, true), f));
            // The caret sits half a unit past the measured prefix width and shows only while
            // tickBlink returns true.
            if (textModel.tickBlink(animator.getAlpha())) drawAccentBar(animator, textX + beforeW + 0.5f, bounds, f);
        } else {
            // no text: the caret bar, or else a short dash as placeholder
            if (textModel != null && textModel.tickBlink(animator.getAlpha())) {
                drawAccentBar(animator, contentLeft, bounds, f);
            } else {
                // Dash width is capped at 6 or the available width, whichever is smaller.
                animator.getRenderer().fillRect(contentLeft, bounds.centerY() - 0.5f, Math.min(6, availW), 1f,
                        FadingText.fadeColor(new Color(0x96FFFFFF, true), 0.35294122f * f));
            }
        }

        animator.getRenderer().flush();
        if (textModel != null) {
            TextInputField h = textModel;
            // Registered on every draw; a hit on bounds through callback2 focuses the field.
            animator.getCache().addListener(bounds, callback2, (b,x,y) -> setExpanded(h, b, x, y));
        }
    }

    /**
     * Highlights the run from just after the last whitespace before the cursor up to the cursor,
     * e.g. "foo bar" with cursor 6 highlights characters 4 to 6, "ba"; nothing is drawn when the
     * cursor is 0 or right after whitespace.
     */
    private static void drawWrappedText(FadingText animator, String text, int cursor, float x, Rect2 bounds, float f) {
        if (text == null || text.isEmpty()) return;
        int start = 0;
        int end = Math.min(cursor, text.length());
        for (int i = 0; i < end; i++) if (Character.isWhitespace(text.charAt(i))) start = i + 1;
        if (start >= end) return;

        // Widths are measured on prefixes so the highlight lines up with the text drawn from x.
        float startW = animator.getTextWidth(text.substring(0, start), TextStyle2.BODY);
        float highlightW = animator.getTextWidth(text.substring(0, end), TextStyle2.BODY);
        float highlightH = animator.getFontHeight(TextStyle2.BODY);
        animator.getRenderer().fillRect(x + startW, bounds.centerY() - highlightH / 2f, highlightW - startW, highlightH,
                FadingText.fadeColor(new Color(0xFFFFFFFF, true), 0.19607843f * f));
    }

    /**
     * A caret 1 unit wide and as tall as the body font, centred vertically in bounds.
     */
    private static void drawAccentBar(FadingText animator, float x, Rect2 bounds, float f) {
        float h = animator.getFontHeight(TextStyle2.BODY);
        animator.getRenderer().fillRect(x, bounds.centerY() - h / 2f, 1, h,
                FadingText.fadeColor(new Color(0xFFFFFFFF, true), 0.9f * f));
    }

    private TooltipRenderer() {}
}
