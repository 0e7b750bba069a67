package punchy.client.menu.core;

/** An axis-aligned rectangle in menu units: left, top, width and height. */
public record Rect(int x, int y, int w, int h) {

    public static final Rect EMPTY = new Rect(0, 0, 0, 0);

    public Rect {
        w = Math.max(0, w);
        h = Math.max(0, h);
    }

    /** One past the right edge. */
    public int right() {
        return x + w;
    }

    /** One past the bottom edge. */
    public int bottom() {
        return y + h;
    }

    public boolean isEmpty() {
        return w <= 0 || h <= 0;
    }

    public boolean contains(float px, float py) {
        return px >= x && py >= y && px < x + w && py < y + h;
    }

    /** The part both rectangles cover; empty where they do not meet. */
    public Rect intersect(Rect o) {
        int nx = Math.max(x, o.x);
        int ny = Math.max(y, o.y);
        int nr = Math.min(right(), o.right());
        int nb = Math.min(bottom(), o.bottom());
        return nr <= nx || nb <= ny ? new Rect(nx, ny, 0, 0) : new Rect(nx, ny, nr - nx, nb - ny);
    }

    /** Shrunk by {@code d} on every side (grown where {@code d} is negative). */
    public Rect inset(int d) {
        return new Rect(x + d, y + d, w - 2 * d, h - 2 * d);
    }

    public Rect offset(int dx, int dy) {
        return new Rect(x + dx, y + dy, w, h);
    }
}
