package punchy.client.menu.core;

import punchy.client.menu.api.Glyph;

/**
 * Draws the menu's small icons. The icon art is not part of this build: every glyph is a blank
 * placeholder except the spinner, which is drawn from fills.
 */
public final class Glyphs {

    /** Glyphs are this many units square. */
    public static final int SIZE = 11;

    private Glyphs() {
    }

    public static void draw(Painter p, Glyph glyph, int x, int y, int argb, long timeMs) {
        if (glyph == null || !"spinner".equals(glyph.name())) {
            return;
        }
        // Eight dots on a ring; the lit one goes round once a second, the others fade behind it.
        int lit = (int) ((timeMs / 125) % 8);
        int[][] ring = { {4, 0}, {7, 1}, {8, 4}, {7, 7}, {4, 8}, {1, 7}, {0, 4}, {1, 1} };
        for (int i = 0; i < ring.length; i++) {
            int age = Math.floorMod(lit - i, 8);
            float a = 1f - age / 8f;
            p.fill(x + ring[i][0], y + ring[i][1], x + ring[i][0] + 3, y + ring[i][1] + 3, Theme.mulAlpha(argb, a));
        }
    }
}
