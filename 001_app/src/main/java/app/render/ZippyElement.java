/*
 * A rounded rectangle filled with the moving gradient ZippyRenderer draws: bounds, the four corner
 * radii (top left, top right, bottom right, bottom left) and the colour the gradient is tinted with.
 */
package app.render;

public record ZippyElement(float x, float y, float width, float height,
                           float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                           int color) {
    public ZippyElement(float x, float y, float width, float height, float radius, int color) {
        this(x, y, width, height, radius, radius, radius, radius, color);
    }
}
