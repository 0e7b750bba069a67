/*
 * The rectangle a HUD frame covers, for hit tests: a point is inside when it lies within the
 * rectangle grown by the padding on every side.
 */
package app.render;

public record HitRect(float x, float y, float width, float height) {
    public boolean contains(float pointX, float pointY, float padding) {
        return pointX >= x - padding && pointX <= x + width + padding
                && pointY >= y - padding && pointY <= y + height + padding;
    }
}
