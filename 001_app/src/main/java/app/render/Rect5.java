/*
 * A filled rectangle as RenderResources draws it: bounds, the four corner radii (top left, top
 * right, bottom right, bottom left), one colour per corner, and an opacity the colours are drawn
 * at.
 */
package app.render;

public record Rect5(float x, float y, float width, float height,
                    float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                    int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft,
                    float alpha) {
    public Rect5(float x, float y, float width, float height, float radius, int color) {
        this(x, y, width, height, radius, radius, radius, radius, color);
    }

    public Rect5(float x, float y, float width, float height,
                 float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft, int color) {
        this(x, y, width, height, radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft,
                color, color, color, color, 1.0F);
    }
}
