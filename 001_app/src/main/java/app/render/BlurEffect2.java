/*
 * A rounded box as RoundedBoxBuilder builds it: bounds, the four corner radii (top left, top
 * right, bottom right, bottom left), outline width, blur radius and one colour per corner.
 */
package app.render;

public record BlurEffect2(float x, float y, float width, float height,
                          float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft,
                          float outlineWidth, float blurRadius,
                          int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft) {
    /** The box's colour where one colour is drawn: its top left corner's. */
    public int color() {
        return colorTopLeft;
    }
}
