/*
 * Float rectangle value type for render-space layout. Every operation returns a new Rect2 and
 * never changes the receiver, so callers must keep the result. Right and bottom edges are derived
 * as x + w and y + h, and the static getters read the same components as the instance getters.
 */
package app.render;

/**
 * Immutable float helper for render-space rectangles.
 */
public record Rect2(float x, float y, float w, float h) {
    public static final Rect2 INSTANCE = new Rect2(0, 0, 0, 0);
    public static float getX(Rect2 rect) { return rect.x; }
    public static float getY(Rect2 rect) { return rect.y; }
    public static float getW(Rect2 rect) { return rect.w; }
    public static float getH(Rect2 rect) { return rect.h; }
    public float getX() { return x; }
    public float right() { return x + w; }
    public float getWidth() { return w; }
    public float getHeight() { return h; }
    public float getY() { return y; }
    public float bottom() { return y + h; }
    public float centerX() { return x + w / 2.0f; }
    public float centerY() { return y + h / 2.0f; }

    public static Rect2 centered(float centerX, float centerY, float width, float height) {
        return new Rect2(centerX - width / 2.0f, centerY - height / 2.0f, width, height);
    }

    public boolean contains(double px, double py) {
        // Half-open test: the left and top edges count as inside but the right and bottom edges do
        // not. A 10-wide rect at x = 0 contains 0 but not 10, and a zero-width rect contains
        // nothing.
        return px >= x && px < x + w && py >= y && py < y + h;
    }

    public Rect2 translate(float dx, float dy) {
        return new Rect2(x + dx, y + dy, w, h);
    }

    public Rect2 expand(float amount) {
        return new Rect2(x - amount, y - amount, w + amount * 2.0f, h + amount * 2.0f);
    }

    public Rect2 inset(float horizontal, float vertical) {
        // Shrinks from both sides, so width loses twice the horizontal amount. Sizes floor at
        // zero: w = 10 inset by 6 gives width 0, while x still moves by 6.
        return new Rect2(x + horizontal, y + vertical, Math.max(0.0f, w - horizontal * 2.0f), Math.max(0.0f, h - vertical * 2.0f));
    }

    public Rect2 insetUniform(float amount) {
        return inset(amount, amount);
    }

    public Rect2 withWidth(float width) {
        return new Rect2(x, y, width, h);
    }

    public Rect2 withHeight(float height) {
        return new Rect2(x, y, w, height);
    }

    public Rect2 scaleAroundCenter(float scale) {
        float newW = w * scale;
        float newH = h * scale;
        return new Rect2(centerX() - newW / 2.0f, centerY() - newH / 2.0f, newW, newH);
    }

    public Rect2 clampInside(Rect2 bounds) {
        // Keeping the left edge inside bounds wins: if the rect is wider than bounds, min gives a
        // value below bounds.x and max pulls it back, so the rect overflows on the right. For
        // example, bounds x 0 w 10 with rect w 15 gives x 0.
        float clampedX = Math.max(bounds.x, Math.min(bounds.right() - w, x));
        float clampedY = Math.max(bounds.y, Math.min(bounds.bottom() - h, y));
        return new Rect2(clampedX, clampedY, w, h);
    }

    public Rect2 intersection(Rect2 other) {
        float left = Math.max(x, other.x);
        float top = Math.max(y, other.y);
        float rightEdge = Math.min(right(), other.right());
        float bottomEdge = Math.min(bottom(), other.bottom());
        // Disjoint rectangles yield zero width or height, never negative, with the origin taken
        // from the larger left and top. For example, spans [0,10) and [20,30) give x = 20 and
        // width 0.
        return new Rect2(left, top, Math.max(0.0f, rightEdge - left), Math.max(0.0f, bottomEdge - top));
    }
}
