/*
 * Static entry points that hand blur work to KawaseBlur: a blur at a given radius and quality, a
 * blur of a region shaped by BlurRegion, and clearBlur to release the blur's resources.
 */
package app.render;

public final class BlurUtil {
    private BlurUtil() {
    }

    public static void clearBlur() {
        KawaseBlur.release();
    }

    public static boolean drawBlur(float radius, BlurQuality quality) {
        return KawaseBlur.blurWithRadius(radius, quality);
    }

    public static boolean drawBlurRegion(float x, float y, float width, float height, float alpha, float radius, BlurQuality quality) {
        return drawRoundedBlur(x, y, width, height, alpha, 0.0f, 0.0f, 1.0f, radius, quality);
    }

    /**
     * The corner values tl, tr, br and bl go to BlurRegion.computeRoundedBlurRegion in that order,
     * and the boolean result is returned unchanged from KawaseBlur.blurShape.
     */
    public static boolean drawRoundedBlur(float x, float y, float width, float height, float tl, float tr, float br, float bl, float radius, BlurQuality quality) {
        return KawaseBlur.blurShape(BlurRegion.computeRoundedBlurRegion(x, y, width, height, tl, tr, br, bl), radius, quality);
    }
}
