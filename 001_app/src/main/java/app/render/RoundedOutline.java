/*
 * The outline of a rounded rectangle as OutlineRenderer2 draws it: bounds, the four corner radii
 * (top left, top right, bottom right, bottom left), the line width, one colour per corner (top
 * left, top right, bottom left, bottom right) and an opacity the colours are drawn at.
 */
package app.render;

public record RoundedOutline(float x, float y, float width, float height,
                             float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                             float lineWidth,
                             int colorTopLeft, int colorTopRight, int colorBottomLeft, int colorBottomRight,
                             float alpha) {
    public RoundedOutline(float x, float y, float width, float height, float radius, float lineWidth, int color) {
        this(x, y, width, height, radius, radius, radius, radius, lineWidth, color);
    }

    public RoundedOutline(float x, float y, float width, float height,
                          float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                          float lineWidth, int color) {
        this(x, y, width, height, radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft, lineWidth,
                color, color, color, color, 1.0F);
    }
}
