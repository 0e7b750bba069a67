/*
 * The area a ResizableFrame answers pointer hits in: left and top edge and extent, in the same
 * virtual GUI units as the frame.
 */
package app.render;

public record HitRect(float x, float y, float width, float height) {
    /** Whether the point lies inside the area grown by padding on every side. */
    public boolean contains(float pointX, float pointY, float padding) {
        return pointX >= x - padding && pointX <= x + width + padding
                && pointY >= y - padding && pointY <= y + height + padding;
    }
}
