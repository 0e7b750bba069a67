/*
 * Stores a colour as hue, saturation, brightness and alpha floats and rebuilds a packed ARGB int
 * on demand. setArgb and withArgb split an ARGB int into those floats, while toArgb, getArgb and
 * toOpaqueRgb pack them back. When enabled is true the hue comes from AlphaUtil.currentHue()
 * instead of the stored one, while saturation, brightness and alpha still apply.
 */
package app.render;

import java.awt.Color;
import java.util.function.Supplier;

public class ColorTint extends LabeledCondition {
    private float hue = 0.0F;
    private float saturation = 1.0F;
    private float brightness = 1.0F;
    private float alpha = 1.0F;
    private int[] colorData = new int[0];
    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ColorTint withEnabled(boolean enabled) {
        this.setEnabled(enabled);
        return this;
    }

    public float getHue() {
        return hue;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public ColorTint setArgb(int argb) {
        float[] hsb = Color.RGBtoHSB(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, (float[]) null);
        this.hue = hsb[0];
        this.saturation = hsb[1];
        this.brightness = hsb[2];
        // Masking after the shift drops sign extension, so 0x80FF0000 gives alpha 128/255, about
        // 0.502, with hue 0, saturation 1 and brightness 1.
        this.alpha = (argb >> 24 & 0xFF) / 255.0F;
        return this;
    }

    public int[] getColorData() {
        return colorData;
    }

    public void setColorData(int[] colorData) {
        this.colorData = colorData;
    }

    public ColorTint(String group, String name) {
        super(group, name);
    }

    public ColorTint withArgb(int argb) {
        this.setArgb(argb);
        return this;
    }

    /**
     * The varargs array is kept as passed, not copied, so later changes to it show through
     * getColorData.
     */
    public ColorTint withColorData(int... colorData) {
        this.colorData = colorData;
        return this;
    }

    public ColorTint withEnabledSupplier(Supplier<Boolean> supplier) {
        this.setCondition(supplier);
        return this;
    }

    public int toArgb() {
        // Alpha 0.5 rounds 127.5 up to 128, which lands in the top byte as 0x80.
        int a = Math.round(this.alpha * 255.0F);
        // HSBtoRGB fills its own top byte, so it is masked off before the computed alpha is ORed
        // in.
        int rgb = Color.HSBtoRGB(this.resolveHue(), this.saturation, this.brightness) & 0x00FFFFFF;
        return a << 24 | rgb;
    }

    public int getArgb() {
        return this.toArgb();
    }

    public int toOpaqueRgb() {
        return this.toArgb() | 0xFF000000;
    }

    private float resolveHue() {
        return this.enabled ? AlphaUtil.currentHue() : this.hue;
    }
}
