/*
 * Draws a blur region with strength radius / 8, never below 0.5 (radius 16 gives 2), at a quality
 * chosen from style.
 */
package app.render;

public final class BlurRenderer4 {
    private BlurRenderer4() {
    }

    public static boolean drawBlur(float x, float y, float width, float height, float z, float radius, String style) {
        float blurRadius = Math.max(0.5F, radius / 8.0F);
        return BlurUtil.drawBlurRegion(x, y, width, height, z, blurRadius, BlurQuality.computeBlurQuality(style));
    }
}
