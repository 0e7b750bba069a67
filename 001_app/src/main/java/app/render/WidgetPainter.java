/*
 * Draws shared UI elements: status badges, translucent chips, shortcut-key frames and the
 * measurements used to lay them out. Every width comes from measureText, so drawing and measuring
 * agree, and a row of N chips spans N*18 plus 3 between neighbours. Right-aligned variants measure
 * first and start drawing at rx minus the width. Alpha in each element is scaled by the caller's
 * scale or alpha factor.
 */
package app.render;

import java.awt.Color;

/**
 * Εργαλεία σχεδίασης για κοινό widget UI στυλ.
 */
public final class WidgetPainter {

    private WidgetPainter() {
    }

    /**
     * Ζωγραφίζει δεξιά στοιχισμένο status badge που τελειώνει στο rx.
     */
    public static float drawRightAlignedText(FadingText text, float rx, float y, String value, ThemeTone tone, float scale) {
        // The badge starts at rx minus its width so that its right edge lands on rx; for example,
        // rx 100 and width 18 start it at 82.
        float tw = measureLine(text, value);
        drawStatusBadge(text, rx - tw, y, value, tone, scale);
        return tw;
    }

    /**
     * Ζωγραφίζει πλαίσιο chip με γέμισμα και περίγραμμα, με ένταση βάσει κλίμακας.
     */
    public static float drawTextWithShadow(FadingText text, float x, float y, String value, float scale) {
        // The chip is 14 high and centred on y (from y-7 to y+7). The fill alpha is 80*scale and
        // the border alpha is 150*scale, so scale 0.5 gives 40 and 75.
        float width = measureText(text, value);
        text.getRenderer().fillRoundedRect(x, y - 7.0f, width, 14.0f, 4.0f, UiStyle.withAlpha(-15066598, 80.0f * scale));
        text.getRenderer().strokeRoundedRect(x, y - 7.0f, width, 14.0f, 4.0f, 1.0f, UiStyle.withAlpha(-10855846, 150.0f * scale));
        return width;
    }

    /**
     * Υπολογίζει συνολικό πλάτος για μια σειρά από πολλαπλά κείμενα.
     */
    public static float measureTextWidths(FadingText text, String... values) {
        // A 3 gap goes only between neighbours, never after the last one: three values give
        // 3*18+2*3 = 60, and no values give 0.
        float total = 0.0f;
        for (int i = 0; i < values.length; i++) {
            total += measureText(text, values[i]);
            if (i < values.length - 1) {
                total += 3.0f;
            }
        }
        return total;
    }

    /**
     * Υπολογίζει πλάτος κειμένου.
     */
    public static float measureText(FadingText text, String value) {
        // The width is fixed at 18 whatever the text or the value, and every layout here depends
        // on it.
        return 18.0f;
    }

    /**
     * Υπολογίζει πλάτος ετικέτας badge.
     */
    public static float measureLine(FadingText text, String value) {
        // Badges and chips both delegate here, so they always share one width.
        return measureText(text, value);
    }

    /**
     * Ζωγραφίζει δεξιά στοιχισμένο chip με ένταση.
     */
    public static float drawRightAlignedTextWithShadow(FadingText text, float rx, float y, String value, float scale) {
        // This works like drawRightAlignedText, but it draws a bordered chip instead of a tone
        // badge.
        float tw = measureText(text, value);
        drawTextWithShadow(text, rx - tw, y, value, scale);
        return tw;
    }

    /**
     * Ζωγραφίζει σειρά από chips και επιστρέφει το συνολικό πλάτος.
     */
    public static float drawTextSequence(FadingText text, float x, float y, float scale, String... values) {
        // The cursor advances by each chip's width plus the 3 gap, so the returned span equals
        // measureTextWidths for the same values.
        float cursor = x;
        for (int i = 0; i < values.length; i++) {
            float width = drawTextWithShadow(text, cursor, y, values[i], scale);
            cursor += width;
            if (i < values.length - 1) {
                cursor += 3.0f;
            }
        }
        return cursor - x;
    }

    /**
     * Κοινό grammar για status badge pill με χρωματικό tone.
     */
    public static float drawStatusBadge(FadingText text, float x, float y, String label, ThemeTone tone, float alpha) {
        float width = measureLine(text, label);
        Color fill;
        // Each tone picks a fill colour; NEUTRAL and any tone not listed fall to the default.
        switch (tone) {
            case ACCENT -> fill = new Color(-1, true);
            case SUCCESS -> fill = new Color(-657931, true);
            case WARNING -> fill = new Color(-11908534, true);
            case DANGER -> fill = new Color(-29813, true);
            default -> fill = new Color(-1761607681, true);
        }
        // A neutral badge fills at alpha 26*alpha and the other tones at 36*alpha, so toned badges
        // stand out a little more.
        text.getRenderer().fillRoundedRect(x, y - 7f, width, 14f, 4f,
            RenderHelper2.withAlpha(fill, (tone == ThemeTone.NEUTRAL ? 26f : 36f) * alpha));
        return width;
    }

    /**
     * Σχεδιάζει το πλαίσιο ενός πλήκτρου συντόμευσης ανάλογα με την κατάσταση δέσμευσης.
     */
    public static void drawInputState(FadingText text, Rect2 rect, String label, CaptureState state, float level, float alpha) {
        float cornerRadius = 4.0f;
        switch (state) {
            case BOUND -> {
                text.getRenderer().fillRoundedRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), cornerRadius,
                    UiStyle.withAlpha(-15066598, 80.0f * alpha));
                // The icon size is the smaller of 10 and the height minus 3. Its alpha runs from
                // 150*alpha at level 0 to 255*alpha at level 1.
                IconRenderer.drawIcon(text.getRenderer(), IconType.KEY, rect.centerX(), rect.centerY(),
                    Math.min(10.0f, rect.getHeight() - 3.0f),
                    UiStyle.withAlpha(-1, (150.0f + 105.0f * level) * alpha));
            }
            case CAPTURING -> {
                // The fill alpha is 30*(1+pulse)*alpha, so the fill breathes with the pulse while
                // the border and the centre dot stay fully opaque at 255*alpha.
                float pulse = text.getPulse(1.4f);
                text.getRenderer().fillRoundedRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), cornerRadius,
                    UiStyle.withAlpha(-1, 30.0f * (1.0f + pulse) * alpha));
                text.getRenderer().strokeRoundedRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), cornerRadius, 1.0f,
                    UiStyle.withAlpha(-1, 255.0f * alpha));
                text.getRenderer().drawCircle(rect.centerX(), rect.centerY(), 2.6f, UiStyle.withAlpha(-1, 255.0f * alpha));
            }
            default -> {
                // The unbound frame dims with level: its fill alpha goes from 56*alpha at level 0
                // to 80*alpha at level 1, and its icon alpha from 90*alpha to 150*alpha.
                text.getRenderer().fillRoundedRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), cornerRadius,
                    UiStyle.withAlpha(-15066598, 80.0f * (0.7f + 0.3f * level) * alpha));
                IconRenderer.drawIcon(text.getRenderer(), IconType.KEY, rect.centerX(), rect.centerY(),
                    Math.min(10.0f, rect.getHeight() - 3.0f),
                    UiStyle.withAlpha(-1761607681, 150.0f * (0.6f + 0.4f * level) * alpha));
            }
        }
    }

    /**
     * Επιστρέφει σταθερό ύψος γραμμής.
     */
    public static float measureRowHeight(FadingText text, String value) {
        // The row height is fixed at 26 whatever the value.
        return 11.0f + 15.0f;
    }
}
