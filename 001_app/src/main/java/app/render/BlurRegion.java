/*
 * Converts a rounded rectangle given in GUI coordinates, optionally scaled about a center point,
 * into a rectangle in framebuffer pixels with a bottom-left origin, together with the framebuffer
 * size. Any invalid or missing input yields an empty region. The first method reads the coordinate
 * size from BlurDefaults and the pixel size from the running client, then hands over to the pure
 * computation.
 */
package app.render;

import net.minecraft.class_310;

/** Região, em pixeis do framebuffer, usada pelos desfoques arredondados. */
public record BlurRegion(float x, float y, float width, float height, float radius,
        int framebufferWidth, int framebufferHeight) {
    public static BlurRegion computeRoundedBlurRegion(float x, float y, float width,
            float height, float radius, float centerX, float centerY, float scale) {
        class_310 client = class_310.method_1551();
        // Returns an empty 0x0 region when no client instance exists or either object read from it
        // is null.
        if (client == null || client.method_22683() == null || client.method_1522() == null)
            return createRoundedBlurRegion(0, 0);

        return computeRoundedBlurRegion(
                x,
                y,
                width,
                height,
                radius,
                centerX,
                centerY,
                scale,
                BlurDefaults.getScaledWidth(),
                BlurDefaults.getScaledHeight(),
                client.method_1522().field_1482,
                client.method_1522().field_1481);
    }

    public static BlurRegion computeRoundedBlurRegion(float x, float y, float width,
            float height, float radius, float centerX, float centerY, float scale,
            int coordinateWidth, int coordinateHeight, int framebufferWidth, int framebufferHeight) {
        // Non-finite values, non-positive sizes or a non-positive scale give an empty region that
        // still records the framebuffer size, floored at 0.
        if (!allFinite(x, y, width, height, radius, centerX, centerY, scale) ||
                width <= 0.0f || height <= 0.0f || scale <= 0.0f ||
                coordinateWidth <= 0 || coordinateHeight <= 0 ||
                framebufferWidth <= 0 || framebufferHeight <= 0)
            return createRoundedBlurRegion(framebufferWidth, framebufferHeight);

        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        // Scales about the center: x 10, center 50 and scale 2 give minX = 50 + (-40)*2 = -30.
        float minX = centerX + (x - centerX) * scale;
        float minY = centerY + (y - centerY) * scale;
        float maxX = minX + scaledWidth;
        float maxY = minY + scaledHeight;
        // Pixels per coordinate unit on each axis, for example 2 when the framebuffer is twice the
        // coordinate width.
        float scaleX = (float) framebufferWidth / coordinateWidth;
        float scaleY = (float) framebufferHeight / coordinateHeight;

        float left = clamp(minX * scaleX, 0.0f, framebufferWidth);
        float right = clamp(maxX * scaleX, 0.0f, framebufferWidth);
        // The Y axis is flipped so the origin is at the bottom. With a framebuffer height of 1080,
        // scaleY 2, minY 100 and maxY 200, bottom = 680 and top = 880, a height of 200. Clamping
        // keeps the edges on the framebuffer.
        float bottom = clamp(framebufferHeight - maxY * scaleY, 0.0f, framebufferHeight);
        float top = clamp(framebufferHeight - minY * scaleY, 0.0f, framebufferHeight);
        float regionWidth = Math.max(0.0f, right - left);
        float regionHeight = Math.max(0.0f, top - bottom);
        // The radius is scaled by the zoom and the smaller pixel ratio, then capped at half the
        // shorter side so corners cannot overlap.
        float regionRadius = Math.min(Math.max(0.0f, radius * scale * Math.min(scaleX, scaleY)),
                Math.min(regionWidth, regionHeight) * 0.5f);
        return new BlurRegion(left, bottom, regionWidth, regionHeight, regionRadius,
                framebufferWidth, framebufferHeight);
    }

    /**
     * True for the empty regions produced by the failure paths above.
     */
    public boolean isEmpty() {
        return width <= 0.0f || height <= 0.0f || framebufferWidth <= 0 || framebufferHeight <= 0;
    }

    /**
     * Clamps value into [min, max].
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Rejects NaN and both infinities.
     */
    private static boolean allFinite(float... values) {
        for (float value : values)
            if (!Float.isFinite(value))
                return false;
        return true;
    }

    public int getFramebufferHeight() {
        return framebufferHeight;
    }

    public float getY() {
        return y;
    }

    public float getRadius() {
        return radius;
    }

    public float getX() {
        return x;
    }

    public int getFramebufferWidth() {
        return framebufferWidth;
    }

    public float getWidth() {
        return width;
    }

    private static BlurRegion createRoundedBlurRegion(int framebufferWidth, int framebufferHeight) {
        return new BlurRegion(0, 0, 0, 0, 0, Math.max(0, framebufferWidth),
                Math.max(0, framebufferHeight));
    }

    public float getHeight() {
        return height;
    }
}
