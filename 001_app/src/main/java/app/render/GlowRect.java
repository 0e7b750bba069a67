/*
 * Immutable record of a rectangle: position, size, radius, a unit value, two float arrays (tint
 * and rim), hover and brightness. Each get method returns the same value as the matching record
 * accessor, and the arrays are returned as stored.
 */
package app.render;

public record GlowRect(float x, float y, float width, float height,
        float radius, float unit, float[] tint, float[] rim, float hover,
        float brightness) {
    public float getY() {
        return y;
    }

    public float[] getTint() {
        return tint;
    }

    public float[] getRim() {
        return rim;
    }

    public float getBrightness() {
        return brightness;
    }

    public float getX() {
        return x;
    }

    public float getHeight() {
        return height;
    }

    public float getRadius() {
        return radius;
    }

    public float getHover() {
        return hover;
    }

    public float getUnit() {
        return unit;
    }

    public float getWidth() {
        return width;
    }
}
