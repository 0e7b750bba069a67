package app.render;

public final class RoundedBoxBuilder {

    private float offsetX;
    private float offsetY;
    private float width;
    private float height;

    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomRight;
    private float radiusBottomLeft;

    private float outlineWidth = 1f;
    private float blurRadius = 16f;

    private int colorTopLeft = ColorUtil2.WHITE;
    private int colorTopRight = ColorUtil2.WHITE;
    private int colorBottomRight = ColorUtil2.WHITE;
    private int colorBottomLeft = ColorUtil2.WHITE;

    public RoundedBoxBuilder setOffsetAndSize(float offsetX, float offsetY,
                                              float width, float height) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        return this;
    }

    public RoundedBoxBuilder setBoundsAndRadius(float offsetX, float offsetY,
                                                float width, float height,
                                                float radius) {
        return setOffsetAndSize(offsetX, offsetY, width, height).setRadius(radius);
    }

    public RoundedBoxBuilder setRadius(float radius) {
        radiusTopLeft = radius;
        radiusTopRight = radius;
        radiusBottomRight = radius;
        radiusBottomLeft = radius;
        return this;
    }

    public RoundedBoxBuilder setCornerRadii(float topLeft, float topRight,
                                            float bottomRight, float bottomLeft) {
        this.radiusTopLeft = topLeft;
        this.radiusTopRight = topRight;
        this.radiusBottomRight = bottomRight;
        this.radiusBottomLeft = bottomLeft;
        return this;
    }

    public RoundedBoxBuilder setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        return this;
    }

    public RoundedBoxBuilder setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public RoundedBoxBuilder setColor(int color) {
        return setColors(color, color, color, color);
    }

    public RoundedBoxBuilder setColors(int topLeft, int topRight,
                                       int bottomRight, int bottomLeft) {
        this.colorTopLeft = topLeft;
        this.colorTopRight = topRight;
        this.colorBottomRight = bottomRight;
        this.colorBottomLeft = bottomLeft;
        return this;
    }

    public BlurEffect2 build() {
        return new BlurEffect2(
                offsetX, offsetY, width, height,
                radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft,
                outlineWidth, blurRadius,
                colorTopLeft, colorTopRight, colorBottomRight, colorBottomLeft
        );
    }
}
