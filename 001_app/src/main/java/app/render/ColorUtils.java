/*
 * Produces time-animated colours for rendering from a shared, volatile theme. A two-second cycle
 * drives a progress value in [0, 1) and a sine pulse in [0, 1]. getColor turns progress into a hue
 * for the rainbow theme, or otherwise blends the theme's two colours by the pulse, and the int
 * helpers pack the result as RGB or ARGB. getGradientRgb applies the same pulse to a fixed
 * green-to-white blend whatever the theme.
 */
package app.render;

import java.awt.Color;

public final class ColorUtils {
    private static final float defaultSaturation = 0.5f;
    private static final float defaultBrightness = 1.0f;
    /**
     * Reference instant for the animation cycle, taken when the class loads, so every caller sees
     * the same phase.
     */
    private static long startTime = System.currentTimeMillis();
    private static volatile ColorTheme mode = ColorTheme.BLUE;

    private ColorUtils() {
    }

    public static void setMode(ColorTheme colorTheme) {
        if (colorTheme != null) {
            mode = colorTheme;
        }
    }

    /**
     * An unknown name, for which byName gives null, leaves the theme unchanged.
     */
    public static void setModeByName(String name) {
        ColorTheme colorTheme = ColorTheme.byName(name);
        if (colorTheme != null) {
            mode = colorTheme;
        }
    }

    public static ColorTheme getMode() {
        return mode;
    }

    /**
     * Elapsed seconds times 0.5, wrapped to [0, 1), so one full cycle takes 2 seconds; for example
     * 3000 ms elapsed gives 1.5 % 1 = 0.5.
     */
    public static float getCycleProgress() {
        return ((float)(System.currentTimeMillis() - startTime) / 1000.0f * 0.5f) % 1.0f;
    }

    /**
     * Maps the sine of the cycle into [0, 1]: progress 0 gives 0.5, 0.25 gives 1.0 and 0.75 gives
     * 0.0.
     */
    public static float getPulse() {
        float progress = ColorUtils.getCycleProgress();
        return 0.5f + 0.5f * (float)Math.sin(Math.PI * 2 * (double)progress);
    }

    public static Color getColor() {
        // Read once so that a concurrent setMode cannot switch themes halfway through the blend.
        ColorTheme colorTheme = mode;
        if (colorTheme == ColorTheme.RAINBOW) {
            float progress = ColorUtils.getCycleProgress();
            return Color.getHSBColor(progress, 1.0f, 1.0f);
        }
        // Linear blend from color1 at pulse 0 to color2 at pulse 1; each channel is truncated,
        // then clamped to 0..255, and the result is fully opaque.
        float pulse = ColorUtils.getPulse();
        Color startColor = colorTheme.color1();
        Color endColor = colorTheme.color2();
        int red = (int)((float)startColor.getRed() + (float)(endColor.getRed() - startColor.getRed()) * pulse);
        int green = (int)((float)startColor.getGreen() + (float)(endColor.getGreen() - startColor.getGreen()) * pulse);
        int blue = (int)((float)startColor.getBlue() + (float)(endColor.getBlue() - startColor.getBlue()) * pulse);
        int clampedRed = ColorUtils.clamp(red);
        int clampedGreen = ColorUtils.clamp(green);
        int clampedBlue = ColorUtils.clamp(blue);
        return new Color(clampedRed, clampedGreen, clampedBlue, 255);
    }

    public static int getColorWithAlpha(int alpha) {
        Color color = ColorUtils.getColor();
        int clampedAlpha = ColorUtils.clamp(alpha);
        // Alpha is clamped to 0..255 first so it stays in the top byte; values of 128 and above
        // make the packed int negative.
        int argb = clampedAlpha << 24 | color.getRed() << 16 | color.getGreen() << 8 | color.getBlue();
        return argb;
    }

    public static int getRgb() {
        Color color = ColorUtils.getColor();
        int rgb = color.getRed() << 16 | color.getGreen() << 8 | color.getBlue();
        return rgb;
    }

    public static int getRgbValue() {
        return ColorUtils.getRgb();
    }

    public static float getDefaultSaturation() {
        return 0.5f;
    }

    public static float getDefaultBrightness() {
        return defaultBrightness;
    }

    private static final Color greenColor = new Color(85, 255, 85);
    private static final Color whiteColor = new Color(255, 255, 255);

    public static int getGradientRgb() {
        float pulse = ColorUtils.getPulse();
        // At pulse 0.5 this gives red 85 + 170 * 0.5 = 170, green stays at 255, and blue is 170.
        int red = (int)((float)greenColor.getRed() + (float)(whiteColor.getRed() - greenColor.getRed()) * pulse);
        int green = (int)((float)greenColor.getGreen() + (float)(whiteColor.getGreen() - greenColor.getGreen()) * pulse);
        int blue = (int)((float)greenColor.getBlue() + (float)(whiteColor.getBlue() - greenColor.getBlue()) * pulse);
        int clampedRed = ColorUtils.clamp(red);
        int clampedGreen = ColorUtils.clamp(green);
        int clampedBlue = ColorUtils.clamp(blue);
        int rgb = clampedRed << 16 | clampedGreen << 8 | clampedBlue;
        return rgb;
    }

    public static int getGradientWithAlpha(int alpha) {
        int clampedAlpha = ColorUtils.clamp(alpha);
        int argb = clampedAlpha << 24 | ColorUtils.getGradientRgb();
        return argb;
    }

    private static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        if (value > 255) {
            return 255;
        }
        return value;
    }
}
