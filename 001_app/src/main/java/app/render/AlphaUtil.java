/*
 * The colours the HUD elements draw with, each at the opacity the element is faded to: the dark
 * panel behind an element, white, and the colour of the theme GuiScaler picked (ColorUtils), which
 * runs along the rows of a list so that neighbouring rows differ a little. An alpha outside 0 to 1
 * is clamped.
 */
package app.render;

import java.awt.Color;

public final class AlphaUtil {
    private static final int PANEL_RED = 14;
    private static final int PANEL_GREEN = 16;
    private static final int PANEL_BLUE = 22;
    private static final float PANEL_ALPHA = 150.0F;
    /** How far apart along the theme's cycle two neighbouring rows are. */
    private static final float ROW_SPREAD = 0.08F;

    private AlphaUtil() {
    }

    /** The theme's hue cycle, 0 to 1. */
    public static float currentHue() {
        return ColorUtils.getCycleProgress();
    }

    // ---- panel behind an element ----

    public static int alphaToInt(float alpha) {
        return panel(alpha);
    }

    public static int alphaMask(float alpha) {
        return panel(alpha);
    }

    public static int alphaByte(float alpha) {
        return panel(alpha);
    }

    public static int glowAlpha(float alpha) {
        return panel(alpha);
    }

    public static int toAlpha(float alpha) {
        return panel(alpha);
    }

    public static int toAlphaColor(float alpha) {
        return panel(alpha);
    }

    public static int toColorAlpha(float alpha) {
        return panel(alpha);
    }

    public static int shadeAlpha(float alpha) {
        return ColorUtil2.argb(0, 0, 0, byteOf(110.0F * clamp(alpha)));
    }

    // ---- white ----

    public static int whiteColor(float alpha) {
        return ColorUtil2.argb(255, 255, 255, byteOf(255.0F * clamp(alpha)));
    }

    public static int whiteWithAlpha(float alpha) {
        return whiteColor(alpha);
    }

    public static int outlineAlpha(float alpha) {
        return ColorUtil2.argb(235, 240, 248, byteOf(245.0F * clamp(alpha)));
    }

    // ---- theme colour, by row ----

    public static int colorFor(int index, int count, float alpha) {
        return theme(index, count, alpha);
    }

    public static int rowColor(int index, int count, float alpha) {
        return theme(index, count, alpha);
    }

    public static int rowColorAlpha(int index, int count, float alpha) {
        return theme(index, count, alpha);
    }

    public static int segmentAlpha(int index, int count, float alpha) {
        return theme(index, count, alpha);
    }

    public static int staggerAlpha(int index, int count, float alpha) {
        return theme(index, count, alpha);
    }

    public static int textColor(int index, int count, float alpha) {
        return theme(index, count, alpha);
    }

    public static int textAlpha(float alpha) {
        return theme(0, 1, alpha);
    }

    /** Start of a filled bar: the theme colour. */
    public static int toAlphaByte(float alpha) {
        return theme(0, 2, alpha);
    }

    /** End of a filled bar: the next row's theme colour, fainter. */
    public static int toAlphaByteSoft(float alpha) {
        return theme(1, 2, 0.7F * clamp(alpha));
    }

    private static int panel(float alpha) {
        return ColorUtil2.argb(PANEL_RED, PANEL_GREEN, PANEL_BLUE, byteOf(PANEL_ALPHA * clamp(alpha)));
    }

    private static int theme(int index, int count, float alpha) {
        int a = byteOf(255.0F * clamp(alpha));
        float phase = ColorUtils.getCycleProgress() + ROW_SPREAD * Math.max(0, index);
        ColorTheme mode = ColorUtils.getMode();
        if (mode == null || mode.isSpecial()) {
            int rgb = Color.HSBtoRGB(phase % 1.0F, 0.6F, 1.0F);
            return ColorUtil2.withAlpha(rgb, a);
        }
        float t = 0.5F + 0.5F * (float) Math.sin(Math.PI * 2.0D * phase);
        Color from = mode.color1();
        Color to = mode.color2();
        return ColorUtil2.argb(
                Math.round(from.getRed() + (to.getRed() - from.getRed()) * t),
                Math.round(from.getGreen() + (to.getGreen() - from.getGreen()) * t),
                Math.round(from.getBlue() + (to.getBlue() - from.getBlue()) * t),
                a);
    }

    private static int byteOf(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static float clamp(float alpha) {
        return Float.isFinite(alpha) ? Math.max(0.0F, Math.min(1.0F, alpha)) : 0.0F;
    }
}
