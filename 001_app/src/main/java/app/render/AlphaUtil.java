/*
 * Colours of the HUD panels and their text at a given opacity (0 to 1).
 */
package app.render;

public final class AlphaUtil {
    private AlphaUtil() {
    }

    /** The dark panel behind a HUD element. */
    public static int toAlpha(float alpha) {
        return ColorUtil2.argb(15, 17, 22, Math.round(235.0F * clamp(alpha)));
    }

    /** Title text of the index-th of total stacked entries: each later entry a little fainter. */
    public static int staggerAlpha(int index, int total, float alpha) {
        float fade = 1.0F - 0.15F * index / Math.max(1, total);
        return ColorUtil2.argb(235, 240, 248, Math.round(245.0F * clamp(alpha) * fade));
    }

    private static float clamp(float alpha) {
        return Math.max(0.0F, Math.min(1.0F, alpha));
    }
}
