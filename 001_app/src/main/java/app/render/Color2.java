/*
 * A colour held as hue, saturation, brightness and alpha (each 0 to 1), as the colour picker edits
 * it, with its red, green and blue (0 to 1) and its packed ARGB value; and the packing helpers the
 * HUD draws with.
 */
package app.render;

import java.awt.Color;

public record Color2(float hue, float saturation, float brightness, float alpha) {
    public static Color2 fromHsva(float hue, float saturation, float brightness, float alpha) {
        return new Color2(hue - (float) Math.floor(hue), clamp(saturation), clamp(brightness), clamp(alpha));
    }

    public static Color2 fromFloats(float red, float green, float blue, float alpha) {
        float[] hsb = Color.RGBtoHSB(Math.round(clamp(red) * 255.0F), Math.round(clamp(green) * 255.0F),
                Math.round(clamp(blue) * 255.0F), null);
        return new Color2(hsb[0], hsb[1], hsb[2], clamp(alpha));
    }

    public static Color2 fromArgb(int argb) {
        return fromFloats((argb >> 16 & 0xFF) / 255.0F, (argb >> 8 & 0xFF) / 255.0F, (argb & 0xFF) / 255.0F,
                (argb >>> 24) / 255.0F);
    }

    public static int argb(int red, int green, int blue, int alpha) {
        return (clampByte(alpha) << 24) | (clampByte(red) << 16) | (clampByte(green) << 8) | clampByte(blue);
    }

    public static int multiplyAlpha(int argb, float factor) {
        int alpha = Math.round((argb >>> 24) * Math.max(0.0F, factor));
        return (clampByte(alpha) << 24) | (argb & 0x00FFFFFF);
    }

    public int toArgb() {
        int rgb = Color.HSBtoRGB(hue, saturation, brightness) & 0x00FFFFFF;
        return (Math.round(alpha * 255.0F) << 24) | rgb;
    }

    public float red() {
        return (toArgb() >> 16 & 0xFF) / 255.0F;
    }

    public float green() {
        return (toArgb() >> 8 & 0xFF) / 255.0F;
    }

    public float blue() {
        return (toArgb() & 0xFF) / 255.0F;
    }

    public Color2 withHue(float hue) {
        return fromHsva(hue, saturation, brightness, alpha);
    }

    public Color2 withSaturation(float saturation) {
        return fromHsva(hue, saturation, brightness, alpha);
    }

    public Color2 withBrightness(float brightness) {
        return fromHsva(hue, saturation, brightness, alpha);
    }

    public Color2 withAlpha(float alpha) {
        return fromHsva(hue, saturation, brightness, alpha);
    }

    public Color2 copy() {
        return new Color2(hue, saturation, brightness, alpha);
    }

    private static float clamp(float value) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }

    private static int clampByte(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
