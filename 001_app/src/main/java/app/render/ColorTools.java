package app.render;

import it.unimi.dsi.fastutil.chars.Char2IntArrayMap;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.util.regex.Pattern;

import net.minecraft.class_3532;
import net.minecraft.class_9848;

import org.joml.Vector4i;
import org.lwjgl.opengl.GL11;

import unnamed.BootstrapHost;
import unnamed.StringDecoder;

/**
 * Color packing, channel access, blending and animation helpers.
 */
public class ColorTools {
    public static final int SHADOW_COLOR = 0xFF40FF40;
    public static final int TRANSPARENT_TINT = 0xFFFFFF40;
    public static final int OVERLAY_TINT = 0xFFFF8020;
    public static final int HOVER_TINT = 0xFFFF4040;
    public static final Pattern FORMAT_CODE_PATTERN;
    public static Char2IntArrayMap HEX_CHAR_COLORS;
    public static final int RED = ColorMath.argb(255, 0, 0, 255);
    public static final int GREEN = ColorMath.argb(0, 255, 0, 255);
    public static final int BLUE = ColorMath.argb(0, 0, 255, 255);
    public static final int MAGENTA = ColorMath.argb(255, 255, 0, 255);
    public static final int WHITE = ColorMath.gray(255);
    public static final int BLACK = ColorMath.gray(0);
    public static final int SEMI_TRANSPARENT_BLACK = ColorMath.grayWithAlphaFloat(0, 0.5F);
    public static final int LIGHT_RED = ColorMath.rgb(255, 85, 85);

    private static final ByteBuffer PIXEL_BUFFER;

    /**
     * Packs four channels through {@link ColorMath#argb}.
     *
     * @param red   red channel
     * @param green green channel
     * @param blue  blue channel
     * @param alpha alpha channel
     * @return packed color
     */
    public static int argb(int red, int green, int blue, int alpha) {
        return ColorMath.argb(red, green, blue, alpha);
    }

    /**
     * Converts a packed ARGB integer into normalized red/green/blue/alpha components.
     *
     * @param color packed color
     * @return four-element array ordered as red, green, blue, alpha
     */
    public static float[] argbToFloats(int color) {
        return new float[]{(float) (color >> 16 & 255) / 255.0F, (float) (color >> 8 & 255) / 255.0F, (float) (color & 255) / 255.0F, (float) (color >> 24 & 255) / 255.0F};
    }

    /**
     * Fixed opaque purple text color.
     *
     * @return packed ARGB color
     */
    public static int getGrayText() {
        return 0xFF5B3FD4;
    }

    /**
     * Fixed opaque dark text color.
     *
     * @return packed ARGB color
     */
    public static int getDarkText() {
        return 0xFF1A1A1A;
    }

    /**
     * White color represented as ARGB.
     *
     * @return white color with opaque alpha
     */
    public static int getWhite() {
        // White is opaque full intensity on every channel.
        return 0xFFFFFFFF;
    }

    /**
     * Fixed opaque light purple-blue color.
     *
     * @return packed ARGB color
     */
    public static int getDarkBlue() {
        return 0xFF8264D2;
    }

    /**
     * Multiplies the alpha channel without changing the RGB channels.
     *
     * @param color          ARGB source color
     * @param alphaMultiplier multiplier in the range [0, 255]
     * @return color with multiplied alpha
     */
    public static int multiplyAlpha(int color, int alphaMultiplier) {
        int alpha = (color >> 24 & 255) * alphaMultiplier / 255;
        return alpha << 24 | (color >> 16 & 255) << 16 | (color >> 8 & 255) << 8 | color & 255;
    }

    /**
     * Multiplies the alpha channel by a floating factor without changing the RGB channels.
     *
     * @param color  ARGB source color
     * @param factor alpha factor in the range [0, 1]
     * @return color with multiplied alpha
     */
    public static int multiplyAlphaByFactor(int color, float factor) {
        // Factor-based alpha changes delegate to the byte path to preserve integer truncation.
        return multiplyAlpha(color, (int) (factor * 255.0F));
    }

    /**
     * Extracts the red channel from ARGB.
     *
     * @param color ARGB source color
     * @return red channel
     */
    public static int getRed(int color) {
        // Red occupies bits 16-23 in ARGB.
        return color >> 16 & 255;
    }

    /**
     * Extracts the green channel from ARGB.
     *
     * @param color ARGB source color
     * @return green channel
     */
    public static int getGreen(int color) {
        // Green occupies bits 8-15 in ARGB.
        return color >> 8 & 255;
    }

    /**
     * Extracts the blue channel from ARGB.
     *
     * @param color ARGB source color
     * @return blue channel
     */
    public static int getBlue(int color) {
        // Blue occupies bits 0-7 in ARGB.
        return color & 255;
    }

    /**
     * Extracts the alpha channel from ARGB.
     *
     * @param color ARGB source color
     * @return alpha channel
     */
    public static int getAlpha(int color) {
        // Alpha occupies bits 24-31 in ARGB.
        return color >> 24 & 255;
    }

    /**
     * Normalizes the red channel.
     *
     * @param color ARGB source color
     * @return red in [0, 1]
     */
    public static float getRedFraction(int color) {
        return (float) getRed(color) / 255.0F;
    }

    /**
     * Normalizes the green channel.
     *
     * @param color ARGB source color
     * @return green in [0, 1]
     */
    public static float getGreenFraction(int color) {
        return (float) getGreen(color) / 255.0F;
    }

    /**
     * Normalizes the blue channel.
     *
     * @param color ARGB source color
     * @return blue in [0, 1]
     */
    public static float getBlueFraction(int color) {
        return (float) getBlue(color) / 255.0F;
    }

    /**
     * Normalizes the alpha channel.
     *
     * @param color ARGB source color
     * @return alpha in [0, 1]
     */
    public static float getAlphaFraction(int color) {
        return (float) getAlpha(color) / 255.0F;
    }

    /**
     * Splits an ARGB color into red, green, blue, and alpha byte channels.
     *
     * @param color ARGB source color
     * @return four-element array ordered as red, green, blue, alpha
     */
    public static int[] toRgbaArray(int color) {
        return new int[]{ColorTools.getRed(color), ColorTools.getGreen(color), ColorTools.getBlue(color), ColorTools.getAlpha(color)};
    }

    /**
     * Splits the RGB channels from an ARGB color.
     *
     * @param color ARGB source color
     * @return three-element array ordered as red, green, blue
     */
    public static int[] toRgbArray(int color) {
        return new int[]{ColorTools.getRed(color), ColorTools.getGreen(color), ColorTools.getBlue(color)};
    }

    /**
     * Splits an ARGB color into normalized red, green, blue, and alpha components.
     *
     * @param color ARGB source color
     * @return four-element array ordered as red, green, blue, alpha
     */
    public static float[] toRgbaFloatArray(int color) {
        return new float[]{getRedFraction(color), getGreenFraction(color), getBlueFraction(color), getAlphaFraction(color)};
    }

    /**
     * Splits the normalized RGB channels from an ARGB color.
     *
     * @param color ARGB source color
     * @return three-element array ordered as red, green, blue
     */
    public static float[] toRgbFloatArray(int color) {
        return new float[]{getRedFraction(color), getGreenFraction(color), getBlueFraction(color)};
    }

    /**
     * Constructs a packed color from four normalized components via {@link ColorMath#argbFromFloats}.
     */
    public static int fromFloats(float alpha, float red, float green, float blue) {
        return ColorMath.argbFromFloats(alpha, red, green, blue);
    }

    /**
     * Packs RGB bytes with a float alpha via {@link ColorMath#withAlphaFloat}.
     */
    public static int fromRgbAndAlpha(int red, int green, int blue, float alpha) {
        return ColorMath.withAlphaFloat(red, green, blue, alpha);
    }

    /**
     * Packs normalized RGB floats via {@link ColorMath#rgbFromFloats}.
     */
    public static int fromRgbFloats(float red, float green, float blue) {
        return ColorMath.rgbFromFloats(red, green, blue);
    }

    public static int blend(int color, int level) {
        return ColorMath.grayWithAlpha(color, level);
    }

    public static int brighten(int color, float alpha) {
        return ColorMath.grayWithAlphaFloat(color, alpha);
    }

    public static int grayFromLevel(int alpha) {
        return ColorMath.gray(alpha);
    }

    public static int composite(int color, int alpha) {
        return ColorMath.replaceAlpha(color, alpha);
    }

    public static int scaleBrightness(int color, float factor) {
        return ColorMath.replaceAlphaFloat(color, factor);
    }

    public static int tintAlpha(int color, float factor) {
        return ColorMath.scaleAlpha(color, factor);
    }

    /**
     * Scales alpha by an integer percentage.
     *
     * @param color   ARGB source color
     * @param percent alpha percentage, capped at 100
     * @return color with scaled alpha
     */
    public static int withAlphaPercent(int color, int percent) {
        // Percent is mapped onto the 0-255 range expected by withAlphaFloat.
        return withAlphaFloat(color, 2.55F * (float) Math.min(percent, 100));
    }

    /**
     * Scales the alpha channel by {@code alpha / 255} while keeping RGB.
     *
     * @param color ARGB source color
     * @param alpha alpha multiplier in the range [0, 255]
     * @return color with scaled alpha
     */
    public static int withAlphaFloat(int color, float alpha) {
        // Decode alpha and RGB, multiply only the alpha, then repack.
        return class_9848.method_61324((int) ((float) class_9848.method_61320(color) * (alpha / 255.0F)), class_9848.method_61327(color), class_9848.method_61329(color), class_9848.method_61331(color));
    }

    public static int argbFromAlpha(float alpha, int red, int green) {
        return class_9848.method_61319(alpha, red, green);
    }

    /**
     * Reads one framebuffer pixel.
     *
     * @param mouseX window x coordinate
     * @param mouseY window y coordinate
     * @return opaque color read from the current framebuffer
     */
    public static int readPixelColor(int mouseX, int mouseY) {
        PIXEL_BUFFER.rewind();
        GL11.glReadPixels(mouseX, mouseY, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, PIXEL_BUFFER);

        // glReadPixels writes the pixel as unsigned RGBA bytes.
        int red = PIXEL_BUFFER.get() & 0xFF;
        int green = PIXEL_BUFFER.get() & 0xFF;
        int blue = extractBlue(PIXEL_BUFFER.get());

        return class_9848.method_61323(red, green, blue);
    }

    /**
     * Time-based phase in [0, 360).
     *
     * @param y      time divisor in milliseconds
     * @param offset phase offset
     * @return phase value
     */
    public static int getRainbowHue(int y, int offset) {
        return (int) ((System.currentTimeMillis() / (long) y + (long) offset) % 360L);
    }

    /**
     * Replaces the alpha byte while retaining RGB channels.
     *
     * @param color ARGB source color
     * @param alpha alpha byte, clamped to [0, 255]
     * @return color with clamped alpha
     */
    public static int withAlphaByte(int color, int alpha) {
        return Math.max(0, Math.min(255, alpha)) << 24 | color & 16777215;
    }

    /**
     * Builds a time-animated hue color.
     *
     * @param y          time divisor in milliseconds
     * @param offset     phase offset, also shifting the hue by 90 degrees per step
     * @param saturation saturation in [0, 1]
     * @param brightness brightness in [0, 1]
     * @param alpha      alpha fraction in [0, 1]
     * @return animated color
     */
    public static int rainbow(int y, int offset, float saturation, float brightness, float alpha) {
        float hue = (getRainbowHue(y, offset) + offset * 90.0F) % 360.0F / 360.0F;
        int rgb = Color.HSBtoRGB(hue, class_3532.method_15363(saturation, 0.0F, 1.0F), class_3532.method_15363(brightness, 0.0F, 1.0F));

        return withAlphaByte(rgb, Math.max(0, Math.min(255, (int) (alpha * 255.0F))));
    }

    /**
     * Packs RGB into an opaque ARGB integer.
     *
     * @param red   red byte
     * @param green green byte
     * @param blue  blue byte
     * @return opaque ARGB color
     */
    public static int opaqueRgb(int red, int green, int blue) {
        return 0xFF000000 | red << 16 | green << 8 | blue;
    }

    /**
     * Parses a hexadecimal RGB string into an opaque ARGB color.
     *
     * @param color {@code #RRGGBB} string
     * @return opaque ARGB color
     */
    public static int parseHexColor(String color) {
        return setAlpha(Integer.parseInt(color.substring(1), 16), 255);
    }

    /**
     * Replaces alpha from an integer byte.
     *
     * @param color ARGB source color
     * @param alpha alpha byte
     * @return color with replaced alpha
     */
    public static int setAlpha(int color, int alpha) {
        return color & 16777215 | alpha << 24;
    }

    /**
     * Interpolates two colors back and forth over time and boosts the saturation.
     *
     * @param primaryColor   first color
     * @param secondaryColor second color
     * @param offset         phase offset
     * @param speed          time divisor in milliseconds
     * @return pulsing opaque color
     */
    public static int pulseColor(int primaryColor, int secondaryColor, int offset, int speed) {
        int progress = (int) ((System.currentTimeMillis() / (long) speed + (long) offset) % 360L);
        int animatedProgress = progress > 180 ? 360 - progress : progress;
        float[] rgbaValues = argbToFloats(interpolate(primaryColor, secondaryColor, class_3532.method_15363(((float) animatedProgress + 180.0F) / 180.0F - 1.0F, 0.0F, 1.0F)));
        float[] hsvValues = Color.RGBtoHSB((int) (rgbaValues[0] * 255.0F), (int) (rgbaValues[1] * 255.0F), (int) (rgbaValues[2] * 255.0F), null);
        hsvValues[1] *= 1.5F;
        hsvValues[1] = Math.min(hsvValues[1], 1.0F);

        return Color.HSBtoRGB(hsvValues[0], hsvValues[1], hsvValues[2]);
    }

    /**
     * Cycles across multiple stop colors over time.
     *
     * @param animationSpeed speed divisor in milliseconds
     * @param delay          time delay or index offset
     * @param colors         stop colors to cycle through
     * @return cycled ARGB color
     */
    public static int cycleColors(int animationSpeed, int delay, int... colors) {
        int progress = (int) ((System.currentTimeMillis() / (long) animationSpeed + (long) delay) % 360L);
        progress = progress > 180 ? 360 - progress : progress;
        progress += 180;
        int currentColorIndex = (int) ((float) progress / 360.0F * (float) colors.length);
        int nextColorIndex;

        if (currentColorIndex == colors.length) {
            --currentColorIndex;
            nextColorIndex = 0;
        } else if (currentColorIndex == colors.length - 1) {
            nextColorIndex = 0;
        } else {
            nextColorIndex = currentColorIndex + 1;
        }

        float adjustedProgress = (float) progress / 360.0F * (float) colors.length;
        int color = colors[currentColorIndex];
        return interpolate(color, colors[nextColorIndex], adjustedProgress - (float) currentColorIndex);
    }

    /**
     * Interpolates between two ARGB colors using a normalized factor.
     *
     * @param from       source color
     * @param to         destination color
     * @param percentage interpolation factor clamped to [0, 1]
     * @return interpolated color
     */
    public static int lerpColor(int from, int to, float percentage) {
        percentage = Math.min(1.0F, Math.max(0.0F, percentage));
        int r1 = extractRed(from);
        int g1 = extractGreen(from);
        int b1 = extractBlue(from);
        int a1 = extractAlpha(from);
        int r2 = extractRed(to);
        int g2 = extractGreen(to);
        int b2 = extractBlue(to);
        int a2 = extractAlpha(to);
        int r = lerpInt(r1, r2, (double) percentage);
        int g = lerpInt(g1, g2, (double) percentage);
        int b = lerpInt(b1, b2, (double) percentage);
        int a = lerpInt(a1, a2, (double) percentage);

        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Linear interpolation between two values.
     *
     * @param start value at delta 0
     * @param end   value at delta 1
     * @param delta interpolation amount
     * @return interpolated value
     */
    public static Double lerpDouble(double start, double end, double delta) {
        return start + (end - start) * delta;
    }

    /**
     * Interpolates between two integer channel values with a normalized factor.
     *
     * @param channel1 first channel value
     * @param channel2 second channel value
     * @param progress normalized interpolation factor
     * @return interpolated channel
     */
    public static int lerpInt(int channel1, int channel2, double progress) {
        // The factor is narrowed to float and the result truncated.
        return lerpDouble(channel1, channel2, (float) progress).intValue();
    }

    /**
     * Linearly interpolates every ARGB byte channel.
     *
     * @param color1   first color
     * @param color2   second color
     * @param progress normalized interpolation progress
     * @return interpolated ARGB color
     */
    public static int lerpArgb(int color1, int color2, float progress) {
        int alpha1 = color1 >> 24 & 255;
        int red1 = color1 >> 16 & 255;
        int green1 = color1 >> 8 & 255;
        int blue1 = color1 & 255;
        int alpha2 = color2 >> 24 & 255;
        int red2 = color2 >> 16 & 255;
        int green2 = color2 >> 8 & 255;
        int blue2 = color2 & 255;

        return (int) ((float) alpha1 + (float) (alpha2 - alpha1) * progress) << 24 | (int) ((float) red1 + (float) (red2 - red1) * progress) << 16 | (int) ((float) green1 + (float) (green2 - green1) * progress) << 8 | (int) ((float) blue1 + (float) (blue2 - blue1) * progress);
    }

    /**
     * Replaces alpha with a clamped byte while preserving RGB.
     *
     * @param color source ARGB color
     * @param alpha requested alpha byte
     * @return color with clamped alpha
     */
    public static int withAlphaClamped(int color, int alpha) {
        return color & 16777215 | Math.max(0, Math.min(255, alpha)) << 24;
    }

    /**
     * Extracts the red byte from ARGB.
     *
     * @param color ARGB color
     * @return red byte
     */
    public static int extractRed(int color) {
        return color >> 16 & 255;
    }

    /**
     * Replaces alpha with an integer alpha value.
     *
     * @param color source ARGB color
     * @param alpha alpha byte
     * @return color with replaced alpha
     */
    public static int withAlphaValue(int color, int alpha) {
        return alpha << 24 | color & 16777215;
    }

    /**
     * Replaces alpha with a normalized alpha fraction.
     *
     * @param color source ARGB color
     * @param alpha alpha fraction in [0, 1]
     * @return color with replaced alpha
     */
    public static int withAlphaFraction(int color, float alpha) {
        return withAlphaValue(color, (int) (alpha * 255.0F));
    }

    /**
     * Extracts the green byte from ARGB.
     *
     * @param color ARGB color
     * @return green byte
     */
    public static int extractGreen(int color) {
        return color >> 8 & 255;
    }

    /**
     * Extracts the blue byte from ARGB.
     *
     * @param color ARGB color
     * @return blue byte
     */
    public static int extractBlue(int color) {
        return color & 255;
    }

    /**
     * Extracts the alpha byte from ARGB.
     *
     * @param color ARGB color
     * @return alpha byte
     */
    public static int extractAlpha(int color) {
        return color >> 24 & 255;
    }

    /**
     * Blends two ARGB colors by normalized channel products.
     *
     * @param primaryColor   first color
     * @param secondaryColor second color
     * @param alpha          overall multiplier
     * @return blended color
     */
    public static int blendColors(int primaryColor, int secondaryColor, float alpha) {
        int red = Math.round((float) getRed(primaryColor) * getRedFraction(secondaryColor) * alpha);
        int green = Math.round((float) getGreen(primaryColor) * getGreenFraction(secondaryColor) * alpha);
        int blue = Math.round((float) getBlue(primaryColor) * getBlueFraction(secondaryColor) * alpha);
        int opacity = Math.round((float) getAlpha(primaryColor) * getAlphaFraction(secondaryColor) * alpha);

        return argb(red, green, blue, opacity);
    }

    /**
     * Mixes two ARGB colors by normalized channel products.
     *
     * @param color1   first color
     * @param color2   second color
     * @param progress overall multiplier
     * @return mixed color
     */
    public static int mixColors(int color1, int color2, float progress) {
        int red = Math.round((float) getRed(color1) * getRedFraction(color2) * progress);
        int green = Math.round((float) getGreen(color1) * getGreenFraction(color2) * progress);
        int blue = Math.round((float) getBlue(color1) * getBlueFraction(color2) * progress);
        int opacity = Math.round((float) getAlpha(color1) * getAlphaFraction(color2) * progress);

        return argb(red, green, blue, opacity);
    }

    public static int dimColor(int color, float factor) {
        return ColorMath.scaleRgb(color, factor);
    }

    public static int brightenColor(int color, float brightness) {
        return ColorMath.unscaleRgb(color, brightness);
    }

    public static int interpolateColor(int color1, int color2, float progress) {
        return ColorMath.interpolate(color1, color2, progress);
    }

    /**
     * Applies {@link #adjustBrightness} to each component; the z and w components trade places.
     *
     * @param vec           source vector of packed colors
     * @param colorDivisor  divisor for green and blue
     * @param alphaDivisor  alpha scale factor
     * @return adjusted vector
     */
    public static Vector4i adjustColorVector(Vector4i vec, float colorDivisor, float alphaDivisor) {
        return new Vector4i(adjustBrightness(vec.x, colorDivisor, alphaDivisor), adjustBrightness(vec.y, colorDivisor, alphaDivisor), adjustBrightness(vec.w, colorDivisor, alphaDivisor), adjustBrightness(vec.z, colorDivisor, alphaDivisor));
    }

    /**
     * Divides the green and blue channels by a scalar and scales the alpha channel; red is kept.
     *
     * @param color         source color
     * @param colorDivisor  divisor applied to green and blue
     * @param alphaDivisor  alpha scale factor
     * @return adjusted color
     */
    public static int adjustBrightness(int color, float colorDivisor, float alphaDivisor) {
        return argb(getRed(color), Math.min(255, Math.round((float) getGreen(color) / colorDivisor)), Math.min(255, Math.round((float) getBlue(color) / colorDivisor)), Math.round((float) getAlpha(color) * alphaDivisor));
    }

    /**
     * Divides the green and blue channels by a divisor; red and alpha are kept.
     *
     * @param color             source color
     * @param saturationDivisor divisor applied to green and blue
     * @return adjusted color
     */
    public static int adjustSaturation(int color, float saturationDivisor) {
        return argb(getRed(color), Math.min(255, Math.round((float) getGreen(color) / saturationDivisor)), Math.min(255, Math.round((float) getBlue(color) / saturationDivisor)), getAlpha(color));
    }

    /**
     * Divides the red and blue channels by a divisor; green and alpha are kept.
     *
     * @param color         source color
     * @param brightnessDiv divisor applied to red and blue
     * @return adjusted color
     */
    public static int adjustValue(int color, float brightnessDiv) {
        return argb(Math.min(255, Math.round((float) getRed(color) / brightnessDiv)), getGreen(color), Math.min(255, Math.round((float) getBlue(color) / brightnessDiv)), getAlpha(color));
    }

    public static int[] splitHsb(int startX, int startY, int endX) {
        return ColorMath.gradient(startX, startY, endX);
    }

    public static int blendHsb(int startX, int startY, float endX, float endY, float width) {
        return ColorMath.cycleHue(startX, startY, endX, endY, width);
    }

    public static int packComponents(int startX, int startY, int endX, int endY) {
        return ColorMath.oscillate(startX, startY, endX, endY);
    }

    /**
     * Packs floating-point components, each clamped to [0, 1], into an ARGB integer.
     *
     * @param red normalized red
     * @param green normalized green
     * @param blue normalized blue
     * @param alpha normalized alpha
     * @return packed ARGB color
     */
    public static int packFloatArgb(float red, float green, float blue, float alpha) {
        return (int) (class_3532.method_15363(alpha, 0.0F, 1.0F) * 255.0F) << 24
                | (int) (class_3532.method_15363(red, 0.0F, 1.0F) * 255.0F) << 16
                | (int) (class_3532.method_15363(green, 0.0F, 1.0F) * 255.0F) << 8
                | (int) (class_3532.method_15363(blue, 0.0F, 1.0F) * 255.0F);
    }

    public static int toArgb(int red, int green, int blue, int alpha) {
        return ColorMath.argb(red, green, blue, alpha);
    }

    public static int rgb(int red, int green, int blue) {
        return ColorMath.rgb(red, green, blue);
    }

    private static int packArgbInternal(int red, int green, int blue, int alpha) {
        return ColorMath.argb(red, green, blue, alpha);
    }

    /**
     * Renders the packed value as decimal text.
     *
     * @param uint32 value to format
     * @return decimal text representation
     */
    public static String toDecimalString(int uint32) {
        return String.valueOf(uint32);
    }

    public static int scaleRgb(int color, float factor) {
        int i = color >> 24 & 0xFF;
        int j = (int)((float)(color >> 16 & 0xFF) * factor);
        int k = (int)((float)(color >> 8 & 0xFF) * factor);
        int l = (int)((float)(color & 0xFF) * factor);
        return i << 24 | j << 16 | k << 8 | l;
    }

    public static int scaleRgbClamped(int color, float factor) {
        int i = color >> 24 & 0xFF;
        int j = Math.min(255, (int)((float)(color >> 16 & 0xFF) * factor));
        int k = Math.min(255, (int)((float)(color >> 8 & 0xFF) * factor));
        int l = Math.min(255, (int)((float)(color & 0xFF) * factor));
        return i << 24 | j << 16 | k << 8 | l;
    }

    public static int interpolate(int from, int to, float progress) {
        return ColorMath.interpolateDouble(from, to, progress);
    }

    /**
     * Create an array of 9 integers filled with a single color value.
     * @param color the color value to fill the array with
     * @return the created array
     */
    public static int[] filledArrayNine(int color) {
        return new int[] {color, color, color, color, color, color, color, color, color};
    }

    /**
     * Create an array of 8 integers filled with a single color value.
     * @param color the color value to fill the array with
     * @return the created array
     */
    public static int[] filledArrayEight(int color) {
        return new int[] {color, color, color, color, color, color, color, color};
    }

    /**
     * Convert an HSV color value to an opaque ARGB color.
     * @param h the hue to convert
     * @param s the saturation to convert
     * @param v the value to convert
     * @return an ARGB color as an integer
     */
    public static int hsvToArgb(float h, float s, float v) {
        float c = v * s;
        float x = c * (1 - Math.abs((h * 6) % 2 - 1));
        float m = v - c;
        float r, g, b;

        if (h < 1f / 6f) {
            r = c;
            g = x;
            b = 0;
        } else if (h < 2f / 6f) {
            r = x;
            g = c;
            b = 0;
        } else if (h < 3f / 6f) {
            r = 0;
            g = c;
            b = x;
        } else if (h < 4f / 6f) {
            r = 0;
            g = x;
            b = c;
        } else if (h < 5f / 6f) {
            r = x;
            g = 0;
            b = c;
        } else {
            r = c;
            g = 0;
            b = x;
        }

        int alpha = 0xFF;
        int red = (int) ((r + m) * 255);
        int green = (int) ((g + m) * 255);
        int blue = (int) ((b + m) * 255);

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static int hsvaToArgb(float h, float s, float v, float alpha) {
        int a = (int) (alpha * 255);
        int rgb = hsvToArgb(h, s, v) & 0x00FFFFFF;
        return (a << 24) | rgb;
    }

    public static class ColorChannels
    {
        public static float[] toNormalizedArray(int color) {
            return new float[]{(float)(color >> 16 & 255) / 255.0F, (float)(color >> 8 & 255) / 255.0F, (float)(color & 255) / 255.0F, (float)(color >> 24 & 255) / 255.0F};
        }

        public static int argbPack(int red, int green, int blue, int alpha) {
            return ColorMath.argb(red, green, blue, alpha);
        }

        public static int rgbOpaque(int red, int green, int blue) {
            return 0xFF000000 | red << 16 | green << 8 | blue;
        }

        public static int red(int color) {
            return color >> 16 & 255;
        }

        public static int green(int color) {
            return color >> 8 & 255;
        }

        public static int blue(int color) {
            return color & 255;
        }

        public static int alpha(int color) {
            return color >> 24 & 255;
        }
    }

    public String stripFormatting(String source) {
        if (source != null && !source.isEmpty())
            return FORMAT_CODE_PATTERN.matcher(source).replaceAll("");
        else
            return null;
    }

    public int getPanelBackground() {
        return 0xFF141418;
    }

    public int getTintLight(float alpha) {
        return ColorMath.scaleAlpha(0xFF1A1A1F, alpha);
    }

    public int getTintMid(float alpha) {
        return ColorMath.scaleAlpha(0xFF1E1E26, alpha);
    }

    public int getTintDanger(float alpha) {
        return ColorMath.scaleAlpha(0xE4000000, alpha);
    }


    public int getTintInfo(float alpha) {
        return ColorMath.scaleAlpha(0xFF18181E, alpha);
    }

    public int getTintWhite(float alpha) {
        return ColorMath.scaleAlpha(getOpaqueWhite(), alpha);
    }

    public int getOpaqueWhite() {
        return 0xFFFFFFFF;
    }

    public int getSlate() {
        return 0xFFAFAFAF;
    }

    public int getSoftGray() {
        return 0xFF55FF55;
    }

    public int getMixedTint(float alpha, float factor) {
        return ColorMath.unscaleRgb(ColorMath.scaleAlpha(getInactiveGray(), alpha), factor);
    }

    public int getTintDefault(float alpha) {
        return ColorMath.scaleAlpha(getInactiveGray(), alpha);
    }

    public int getInactiveGray() {
        return 0xFF373746;
    }

    // Looked up by name through decryptHandle(); the name must not change.
    private static String えぼそぜつでふせや(String value) {
        return StringDecoder.decodeString(value, DECODE_KEYS[0], 0xa0c59022 ^ StringDecoder.keySeed() ^ 0x1fca3d64);
    }

    // Resolves the string through a bootstrapped call site, linked once and cached in slot 0.
    private static String formatPatternSource(String value) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);

        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapHandle(),
                                java.lang.invoke.MethodHandles.lookup(),
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                stringToStringType(),
                                decryptHandle()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linker.get()).getTarget().invokeExact(value);
        } catch (Throwable failure) {
            throw CallSiteLinker.pass(failure);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);

        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                        1,
                        java.lang.invoke.MethodHandles.lookup().findStatic(
                                BootstrapHost.class,
                                "\u3044\u304c\u3055\u3050\u3081\u3088\u3093\u3088\u3055\u3068\u3068\u3042\u306e\u3075\u306b\u3061",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException failure) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle) linker.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] arguments = {
                java.lang.invoke.MethodHandles.Lookup.class,
                String.class,
                java.lang.invoke.MethodType.class,
                java.lang.invoke.MethodHandle.class
        };
        return java.lang.invoke.MethodType.methodType(java.lang.invoke.CallSite.class, arguments);
    }

    private static java.lang.invoke.MethodType stringToStringType() {
        Class<?>[] arguments = {String.class};
        return java.lang.invoke.MethodType.methodType(String.class, arguments);
    }

    private static java.lang.invoke.MethodHandle decryptHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);

        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(
                        2,
                        java.lang.invoke.MethodHandles.lookup().findStatic(
                                ColorTools.class,
                                "\u3048\u307c\u305d\u305c\u3064\u3067\u3075\u305b\u3084",
                                stringToStringType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException failure) {
                linker = CallSiteLinker.keep(2, null, CallSiteLinker.failure(failure));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(2, null, error);
            }
        }

        return (java.lang.invoke.MethodHandle) linker.get();
    }

    private static int[] DECODE_KEYS;

    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);

                if (!(value instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }

                if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }

                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());

            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }

            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    static {
        DECODE_KEYS = new int[]{0x17babc49 ^ StringDecoder.keySeed() ^ 0x4a4f2f97, 0xd95608b5 ^ StringDecoder.keySeed() ^ 0xec41afa0, 0xb9e4bffa ^ StringDecoder.keySeed() ^ 0xce403a0f, 0xd7055fcf ^ StringDecoder.keySeed() ^ 0x475ba8a};
        FORMAT_CODE_PATTERN = Pattern.compile(formatPatternSource(""));
        HEX_CHAR_COLORS = new Char2IntArrayMap() {{
            put('0', 0x000000);
            put('1', 0x0000AA);
            put('2', 0x00AA00);
            put('3', 0x00AAAA);
            put('4', 0xAA0000);
            put('5', 0xAA00AA);
            put('6', 0xFFAA00);
            put('7', 0xAAAAAA);
            put('8', 0x555555);
            put('9', 0x5555FF);
            put('A', 0x55FF55);
            put('B', 0x55FFFF);
            put('C', 0xFF5555);
            put('D', 0xFF55FF);
            put('E', 0xFFFF55);
            put('F', 0xFFFFFF);
        }};
        PIXEL_BUFFER = ByteBuffer.allocateDirect(4);
    }
}
