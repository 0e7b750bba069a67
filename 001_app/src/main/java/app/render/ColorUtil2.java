/*
 * Packs and unpacks 32-bit ARGB colours, with one byte per channel and alpha in the top byte, and
 * makes new colours by scaling, dividing or linearly interpolating the channels. Every builder
 * ends in argb, which clamps each channel to 0..255, so out-of-range results saturate instead of
 * spilling into neighbouring bytes.
 */
package app.render;

public final class ColorUtil2 {

    public static final int WHITE = argb(255, 255, 255, 255);
    public static final int TRANSPARENT = argb(0, 0, 0, 0);

    private ColorUtil2() {
    }

    /**
     * Arguments come in r, g, b, a order but are packed as a, r, g, b; for example argb(255, 0, 0,
     * 128) gives 0x80FF0000.
     */
    public static int argb(int r, int g, int b, int a) {
        return (clamp255(a) << 24)
                | (clamp255(r) << 16)
                | (clamp255(g) << 8)
                | clamp255(b);
    }

    public static int argbWithAlphaScale(int r, int g, int b, int a, float scale) {
        return argb(r, g, b, Math.round(a * scale));
    }

    public static int alpha(int color) {
        // The unsigned shift plus mask yields 0..255 even when alpha is 128 or more and the packed
        // int is negative.
        return (color >>> 24) & 0xFF;
    }

    public static int red(int color) {
        return (color >>> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >>> 8) & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    public static int withAlpha(int color, int alpha) {
        return argb(red(color), green(color), blue(color), alpha);
    }

    public static int multiplyAlpha(int color, float factor) {
        return withAlpha(color, Math.round(alpha(color) * clamp01(factor)));
    }

    public static int brighten(int color, float factor) {
        // Dividing by the factor brightens when it is below 1, and each channel is capped at 255:
        // red 100 with factor 0.5 becomes 200. The 0.0001 floor keeps zero and negative factors
        // from dividing by zero or flipping sign.
        float safe = Math.max(0.0001f, factor);
        return argb(
                Math.round(Math.min(255f, red(color) / safe)),
                Math.round(Math.min(255f, green(color) / safe)),
                Math.round(Math.min(255f, blue(color) / safe)),
                alpha(color)
        );
    }

    public static int darken(int color, float factor) {
        // Negative factors become 0, giving black with the original alpha. Factors above 1 are
        // accepted and saturate at 255 inside argb.
        float safe = Math.max(0f, factor);
        return argb(
                Math.round(red(color) * safe),
                Math.round(green(color) * safe),
                Math.round(blue(color) * safe),
                alpha(color)
        );
    }

    public static int fadeAlpha(int color, float factor) {
        return multiplyAlpha(color, factor);
    }

    public static int blend(int from, int to, float t) {
        // Clamping t means 0 returns from and 1 returns to exactly; red 0 to 200 at t 0.25 gives
        // 50.
        float f = clamp01(t);

        return argb(
                Math.round(red(from) + (red(to) - red(from)) * f),
                Math.round(green(from) + (green(to) - green(from)) * f),
                Math.round(blue(from) + (blue(to) - blue(from)) * f),
                Math.round(alpha(from) + (alpha(to) - alpha(from)) * f)
        );
    }

    public static int mix(int from, int to, float t) {
        return blend(from, to, t);
    }

    public static int warningTint(int color, float t) {
        return blend(
                color,
                argb(255, 60, 60, alpha(color)),
                clamp01(t) * 0.45f
        );
    }

    private static int clamp255(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static float clamp01(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
