/*
 * Draws a dark strip one unit tall and width wide at (x, y), faded by alpha.
 */
package app.render;

public final class DrawUtil2 {
    private DrawUtil2() {
    }

    public static void drawBox(FadingText fadingText, float x, float y, float width, String label, String hint,
                               float alpha) {
        if (width <= 0.0F || alpha <= 0.001F) {
            return;
        }

        // Opacity is 160 times alpha: 1.0 gives 160, 0.5 gives 80.
        fadingText.getRenderer()
                .fillRect(x, y, width, 1.0F, app.render.ColorFactory.withAlpha(0xFF1A1A1A, 160.0F * alpha));
    }
}
