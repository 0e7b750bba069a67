/*
 * Draws a flat slider control from plain fills and text: a black edge, a body shaded by active and
 * hover state, a green strip up to a knob, a right-aligned value and a left label cut short with
 * an ellipsis. Nothing is kept between calls; the caller passes geometry and state every frame.
 */
package punchy.client.gui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** Flat, Bedrock-like drawing of Punchy's own screen controls. */
public final class BedrockUiStyle {

    private static final int BODY = 0xFF313233;
    private static final int BODY_HOT = 0xFF48494A;
    private static final int BODY_OFF = 0xFF1E1E1F;
    private static final int EDGE = 0xFF000000;
    private static final int FILL = 0xFF3C8527;
    private static final int KNOB = 0xFFD0D1D4;
    private static final int KNOB_HOT = 0xFFFFFFFF;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_OFF = 0xFF8C8D90;

    private BedrockUiStyle() {
    }

    /**
     * A slider: a slab with the filled part up to {@code progress} (0..1), a knob there, the label on
     * the left and the value on the right.
     */
    public static void drawSlider(GuiGraphics graphics, Font font, int x, int y, int width, int height,
            String label, String value, double progress, boolean highlighted, boolean active) {
        // Clamping parks the knob at either end for progress outside 0..1.
        double p = Math.max(0.0, Math.min(1.0, progress));
        int body = !active ? BODY_OFF : highlighted ? BODY_HOT : BODY;
        graphics.fill(x, y, x + width, y + height, EDGE);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, body);
        int knobW = 6;
        // Knob travel is the inner width less the knob; width 100 gives 92, so progress 0.5 puts
        // the knob at x + 47.
        int travel = Math.max(0, width - 2 - knobW);
        int knobX = x + 1 + (int) Math.round(travel * p);
        if (active) {
            // The strip ends at the knob's centre and is drawn only while active.
            graphics.fill(x + 1, y + height - 3, knobX + knobW / 2, y + height - 1, FILL);
        }
        graphics.fill(knobX, y + 1, knobX + knobW, y + height - 1, highlighted && active ? KNOB_HOT : KNOB);
        int textY = y + (height - font.lineHeight) / 2 + 1;
        int color = active ? TEXT : TEXT_OFF;
        String shownValue = value == null ? "" : value;
        int valueW = font.width(shownValue);
        graphics.drawString(font, shownValue, x + width - 4 - valueW, textY, color);
        String shownLabel = label == null ? "" : label;
        // Room keeps 4 pixels of padding on each side and a 4-pixel gap before the value.
        int room = width - 12 - valueW;
        if (font.width(shownLabel) > room) {
            int end = shownLabel.length();
            // Drops one character at a time until the label plus "..." fits; if none fits, only
            // "..." remains.
            while (end > 0 && font.width(shownLabel.substring(0, end) + "...") > room) {
                end--;
            }
            shownLabel = shownLabel.substring(0, end) + "...";
        }
        graphics.drawString(font, shownLabel, x + 4, textY, color);
    }
}
