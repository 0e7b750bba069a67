/*
 * Draws one line of text in the theme's secondary colour, with an optional animated spinner 15
 * pixels wide to its left. Both suppliers are asked again at every paint and width query, so the
 * text and spinner follow changing values, and state() reports the current text.
 */
package punchy.client.menu.punchy;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import punchy.client.menu.api.Glyph;
import punchy.client.menu.core.Glyphs;
import punchy.client.menu.core.Painter;
import punchy.client.menu.core.ui.Widget;

/**
 * A line of secondary-colour text in a row, optionally led by a spinner glyph. */
final class Caption extends Widget {

    private final Supplier<String> text;
    private final BooleanSupplier spinner;

    Caption(String id, Supplier<String> text, BooleanSupplier spinner) {
        super(id);
        this.text = text;
        this.spinner = spinner;
    }

    @Override public String kind() {
        return "caption";
    }

    @Override public String state() {
        return text.get();
    }

    int preferredWidth(Painter p) {
        // Adds the 15-pixel spinner slot only while the spinner supplier is true, matching the
        // offset used in paint.
        return p.width(text.get(), 0) + (spinner.getAsBoolean() ? 15 : 0);
    }

    @Override protected void paint(Painter p) {
        int tx = x;
        if (spinner.getAsBoolean() && ui != null) {
            // Centred vertically and animated from ui.timeMs(). It is skipped while the widget has
            // no ui.
            Glyphs.draw(p, Glyph.builtin("spinner"), x, y + (h - Glyphs.SIZE) / 2,
                    p.theme().text2(), ui.timeMs());
            tx += 15;
        }
        // Width is clamped at 0 so a narrow widget never passes a negative width.
        p.textFit(text.get(), tx, y + (h - p.lineHeight()) / 2 + 1,
                Math.max(0, x + w - tx), p.theme().text2(), 0);
    }
}
