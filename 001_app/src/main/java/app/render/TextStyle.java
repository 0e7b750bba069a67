/*
 * Immutable description of one text draw: font, text, position, size, four corner colours, a
 * rotation about an origin, and optional left and right horizontal fades. The shorter constructors
 * fill in the remaining fields with defaults, and withHorizontalFade returns a copy in which only
 * the fade fields change.
 */
package app.render;

public record TextStyle(String fontName, String text, float x, float y, float size, int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft, float rotationDegrees, float rotationOriginX, float rotationOriginY, boolean fadeLeft, boolean fadeRight, float fadeLeftX, float fadeRightX, float fadeWidth, float fadeLeftStrength, float fadeRightStrength) {
    public TextStyle(String fontName, String text, float x, float y, float size, int color) {
        // One colour is used for all four corners.
        this(fontName, text, x, y, size, color, color, color, color);
    }

    public TextStyle(String fontName, String text, float x, float y, float size, int colorTopLeft, int colorTopRight, int colorBottomRight, int colorBottomLeft) {
        // No rotation, the origin at the text position, and no fade.
        this(fontName, text, x, y, size, colorTopLeft, colorTopRight, colorBottomRight, colorBottomLeft, 0.0f, x, y, false, false, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    }

    public boolean visible() {
        // OR-ing the corners makes the top byte nonzero when any corner has alpha, so 0x00FFFFFF
        // with 0x80000000 yields 0x80 and counts as visible.
        return this.text != null && !this.text.isEmpty() && this.size > 0.0f && ((this.colorTopLeft | this.colorTopRight | this.colorBottomRight | this.colorBottomLeft) >>> 24 & 0xFF) > 0;
    }

    public boolean hasHorizontalFade() {
        // Strengths at or below 0.001 count as off; the fade also needs a positive width and
        // rightX strictly greater than leftX.
        return (this.fadeLeftStrength > 0.001f || this.fadeRightStrength > 0.001f) && this.fadeWidth > 0.0f && this.fadeRightX > this.fadeLeftX;
    }

    public TextStyle withHorizontalFade(float leftX, float rightX, float width, boolean fadeLeft, boolean fadeRight) {
        // true maps to full strength 1.0 and false to 0.0.
        return this.withHorizontalFade(leftX, rightX, width, fadeLeft ? 1.0f : 0.0f, fadeRight ? 1.0f : 0.0f);
    }

    public TextStyle withHorizontalFade(float leftX, float rightX, float width, float fadeLeftStrength, float fadeRightStrength) {
        // The flags use the same 0.001 threshold, and strengths are clamped, so 1.7 is stored as
        // 1.0 and −0.2 as 0.0; leftX and rightX are kept in the order given.
        return new TextStyle(this.fontName, this.text, this.x, this.y, this.size, this.colorTopLeft, this.colorTopRight, this.colorBottomRight, this.colorBottomLeft, this.rotationDegrees, this.rotationOriginX, this.rotationOriginY, fadeLeftStrength > 0.001f, fadeRightStrength > 0.001f, leftX, rightX, width, TextStyle.clamp01(fadeLeftStrength), TextStyle.clamp01(fadeRightStrength));
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
