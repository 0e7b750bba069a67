/*
 * Defines a 2D drawing surface for UI rendering: shapes, text, clipping, textures and gradients.
 * Implementations must supply the basic primitives, and the default methods build compound shapes
 * from them: circles from rounded rects, arcs from line chords, shadows and partial gradients from
 * solid rounded fills. Opacity, bloom, transform and aurora hooks do nothing by default, so a
 * context without those effects still draws the base geometry. The type is AutoCloseable, with
 * close declared without a checked exception.
 */
package app.render;

import java.awt.Color;

import net.minecraft.class_2960;

public interface DrawContext2 extends AutoCloseable {
    void fillRoundedRect(float x, float y, float width, float height, float radius, Color color);

    void strokeRoundedRect(float x, float y, float width, float height, float radius, float thickness, Color color);

    void fillCircle(float x, float y, float radius, Color color);

    default void strokeCircle(float centerX, float centerY, float radius, float thickness, Color color) {
        // Draws the circle as a rounded square whose corner radius is half its side. For example,
        // centre (10,10) with radius 5 becomes a 10x10 rect at (5,5) with radius 5.
        strokeRoundedRect(centerX - radius, centerY - radius, radius * 2.0F, radius * 2.0F, radius, thickness, color);
    }

    void fillRect(float x, float y, float width, float height, Color color);

    void drawLine(float startX, float startY, float endX, float endY, float thickness, Color color);

    default void drawLineSegment(float startX, float startY, float endX, float endY, float thickness, Color color) {
        drawLine(startX, startY, endX, endY, thickness, color);
    }

    void drawText(String text, float x, float y, float fontSize, Color color, TextStyle style);

    float measureText(String text, float fontSize, TextStyle style);

    float measureFontHeight(float fontSize, TextStyle style);

    /**
     * The defaults keep no stack: push replaces the current clip outright, and pop only calls
     * applyClip. Nested clips therefore restore correctly only if an implementation tracks them
     * itself.
     */
    default void pushClip(float x, float y, float width, float height) {
        setClip(x, y, width, height);
    }

    default void popClip() {
        applyClip();
    }

    void setClip(float x, float y, float width, float height);

    void applyClip();

    void drawCamouflage(float x, float y, float width, float height, float alpha);

    void drawTextureFromResource(String resourceName, float x, float y, float width, float height, Color color);

    void drawRoundedTexture(String resourceName, float x, float y, float width, float height, float radius, Color color);

    default void pushOpacity(float alpha) {
    }

    default void popOpacity() {
    }

    default void pushBloom(float threshold) {
    }

    default void popBloom() {
    }

    default void flushBloom() {
    }

    default void strokeArc(float centerX, float centerY, float radius, float thickness, float startAngle, float sweep, Color color) {
        // Uses about one chord per 3 units of arc length, and never fewer than 2. Angles are in
        // radians. For example, sweep π/2 at radius 20 gives an arc of about 31.4, and ceil(10.47)
        // gives 11 segments. Taking the absolute value lets a negative sweep run backwards with
        // the same count.
        int segments = Math.max(2, (int) Math.ceil(Math.abs(sweep) * radius / 3.0F));
        float prevX = centerX + (float) Math.cos(startAngle) * radius;
        float prevY = centerY + (float) Math.sin(startAngle) * radius;

        for (int i = 1; i <= segments; i++) {
            // At i == segments the fraction is exactly 1, so the last chord ends at startAngle +
            // sweep.
            float angle = startAngle + sweep * i / segments;
            float nextX = centerX + (float) Math.cos(angle) * radius;
            float nextY = centerY + (float) Math.sin(angle) * radius;
            drawLine(prevX, prevY, nextX, nextY, thickness, color);
            prevX = nextX;
            prevY = nextY;
        }
    }

    default void pushTransform() {
    }

    default void translate(float dx, float dy) {
    }

    default void scale(float sx, float sy) {
    }

    default void rotate(float radians) {
    }

    default void popTransform() {
    }

    /**
     * Returns false to tell the caller nothing was drawn, so the caller can render something else
     * instead.
     */
    default boolean drawAurora(int[] colors, int paletteSize, float intensity, float alpha, float motion) {
        return false;
    }

    default void drawShadow(float x, float y, float width, float height, float radius, float softness, float expansion, Color color) {
        // Integer division thirds the alpha, for example 255 becomes 85 and 2 becomes 0. The rect
        // and its radius grow by expansion on every side.
        Color base = new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 3);
        fillRoundedRect(x - expansion, y - expansion, width + expansion * 2.0F, height + expansion * 2.0F, radius + expansion, base);
    }

    default void drawGlowOutline(float x, float y, float width, float height, float radius, float spread, float alpha, Color color) {
        // Passes a fully transparent colour as glowColor and the given colour as innerColor, with
        // spread and alpha in the two spread slots.
        Color transparent = new Color(0, 0, 0, 0);
        fillGlowingRoundedRect(x, y, width, height, radius, transparent, color, spread, alpha);
    }

    void fillGlowingRoundedRect(float x, float y, float width, float height, float radius, Color glowColor, Color innerColor, float spreadA, float spreadB);

    // Fallback: solid fill with the first color.
    default void fillHorizontalGradient(float x, float y, float width, float height, float radius, Color startLeft, Color startRight) {
        fillRoundedRect(x, y, width, height, radius, startLeft);
    }

    void fillVerticalGradient(float x, float y, float width, float height, float radius, Color top, Color bottom);

    // Fallback: solid fill in the start color with the averaged alpha of both colors.
    default void fillAngledGradient(float x, float y, float width, float height, float radius, Color startColor, Color endColor, float angle) {
        fillRoundedRect(x, y, width, height, radius,
                new Color(startColor.getRed(), startColor.getGreen(), startColor.getBlue(), (startColor.getAlpha() + endColor.getAlpha()) / 2));
    }

    default void drawTextureRegion(class_2960 texture, float x, float y, float width, float height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight, float alpha, Color color) {
    }

    default void fillRoundedCorners(float x, float y, float width, float height, float r1, float r2, float r3, float r4, Color color) {
        // Draws every corner with the largest of the four radii, for example 2, 4, 6 and 8 all
        // become 8.
        float radius = Math.max(Math.max(r1, r2), Math.max(r3, r4));
        fillRoundedRect(x, y, width, height, radius, color);
    }

    boolean isFallback();

    @Override
    void close();
}
