/*
 * One textured quad as ImageRenderer draws it: the texture's location, the quad's bounds, its
 * corner radius, one tint per corner (top left, top right, bottom right, bottom left), the part of
 * the texture shown (u0, v0 to u1, v1, as fractions of the texture), edge smoothness, whether the
 * texture is sampled without filtering, and a rotation in degrees about an origin.
 */
package app.render;

public record SpriteRequest(String location, float x, float y, float width, float height, float radius,
                            int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft,
                            float u0, float v0, float u1, float v1, float smoothness, boolean nearest,
                            float rotation, float originX, float originY) {
    private static final int WHITE = 0xFFFFFFFF;

    public SpriteRequest(String location, float x, float y, float width, float height) {
        this(location, x, y, width, height, 0.0F, WHITE);
    }

    public SpriteRequest(String location, float x, float y, float width, float height, int color) {
        this(location, x, y, width, height, 0.0F, color);
    }

    public SpriteRequest(String location, float x, float y, float width, float height, float radius) {
        this(location, x, y, width, height, radius, WHITE);
    }

    public SpriteRequest(String location, float x, float y, float width, float height, float radius, int color) {
        this(location, x, y, width, height, radius, color, color, color, color,
                0.0F, 0.0F, 1.0F, 1.0F, 0.0F, false, 0.0F, x + width * 0.5F, y + height * 0.5F);
    }

    /** One colour tints all corners; two or three repeat the last for the corners left. */
    public SpriteRequest withColors(int... colors) {
        if (colors == null || colors.length == 0) {
            return this;
        }
        int c0 = colors[0];
        int c1 = colors[Math.min(1, colors.length - 1)];
        int c2 = colors[Math.min(2, colors.length - 1)];
        int c3 = colors[Math.min(3, colors.length - 1)];
        return new SpriteRequest(location, x, y, width, height, radius, c0, c1, c2, c3,
                u0, v0, u1, v1, smoothness, nearest, rotation, originX, originY);
    }

    public SpriteRequest withUv(float u0, float v0, float u1, float v1) {
        return new SpriteRequest(location, x, y, width, height, radius, colorTopLeft, colorTopRight, colorBottomRight,
                colorBottomLeft, u0, v0, u1, v1, smoothness, nearest, rotation, originX, originY);
    }

    public SpriteRequest withSmoothness(float smoothness) {
        return new SpriteRequest(location, x, y, width, height, radius, colorTopLeft, colorTopRight, colorBottomRight,
                colorBottomLeft, u0, v0, u1, v1, smoothness, nearest, rotation, originX, originY);
    }

    public SpriteRequest withNearestFilter() {
        return new SpriteRequest(location, x, y, width, height, radius, colorTopLeft, colorTopRight, colorBottomRight,
                colorBottomLeft, u0, v0, u1, v1, smoothness, true, rotation, originX, originY);
    }

    public SpriteRequest withRotation(float degrees, float originX, float originY) {
        return new SpriteRequest(location, x, y, width, height, radius, colorTopLeft, colorTopRight, colorBottomRight,
                colorBottomLeft, u0, v0, u1, v1, smoothness, nearest, degrees, originX, originY);
    }

    public boolean visible() {
        return location != null && !location.isBlank() && width > 0.0F && height > 0.0F
                && ((colorTopLeft | colorTopRight | colorBottomRight | colorBottomLeft) >>> 24) != 0;
    }
}
