/*
 * A patterned screen rectangle: bounds, corner radii and corner colours with an opacity, plus the
 * pattern it is drawn with (mode and eclipse mode names, beta, variant, eclipse, fan width and
 * smoothness, joint and centre gaps, slope, halftone scale and a random seed). RenderSystem2 draws
 * its background through RenderResources and its icons through HalfIconRectangleRenderer;
 * HalftoneRectangleRenderer draws it as a halftone pattern.
 */
package app.render;

public record ScreenRectangle(float x, float y, float width, float height,
                              float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                              int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft, float alpha,
                              String mode, String eclipseMode, float beta, int variant, float eclipse,
                              float fanWidth, float fanSmoothness, float jointGap, float centerGap, float slope,
                              float halftoneScale, long seed) {
    public ScreenRectangle(float x, float y, float width, float height, float radius, int color,
                           String mode, String eclipseMode, float beta, int variant,
                           float eclipse, float fanWidth, float fanSmoothness) {
        this(x, y, width, height, radius, radius, radius, radius, color, color, color, color, 1.0F,
                mode, eclipseMode, beta, variant, eclipse, fanWidth, fanSmoothness, 0.0F, 0.0F, 0.0F, 1.0F, 0L);
    }

    /** Whether the rectangle covers any area with any colour. */
    public boolean backgroundVisible() {
        return width > 0.0F && height > 0.0F && alpha > 0.0F
                && ((colorTopLeft | colorTopRight | colorBottomRight | colorBottomLeft) >>> 24) != 0;
    }

    /** Whether the rectangle names a pattern to lay its icons out in. */
    public boolean iconsVisible() {
        return backgroundVisible() && mode != null && !mode.isBlank();
    }
}
