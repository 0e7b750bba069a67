/*
 * A colour setting in the click GUI: hue, saturation and brightness picked on the swatch's popup.
 * The hue is kept on the swatch's own scale (0 to hueScale, 106 by default), the other two from 0
 * to 1. In rainbow mode the colour takes the running rainbow hue instead of the picked one.
 */
package app.render;

import java.awt.Color;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ColorSwatchContent extends ClientOptionHolder {
    public float hue;
    public float saturation;
    public float brightness;
    public float hueScale = 106.0f;
    public boolean enabled;
    public boolean rainbow;

    public ColorSwatchContent(String label, float hue) {
        this(label, hue, 1.0f, 1.0f);
    }

    public ColorSwatchContent(String label, float hue, float saturation, float brightness) {
        this.label = label;
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }

    /** The rainbow hue of this moment, from 0 to 1. */
    public static float getHue() {
        return ColorUtils.getCycleProgress();
    }

    public int getRgb() {
        return Color.HSBtoRGB(hueScale <= 0.0f ? 0.0f : hue / hueScale, saturation, brightness);
    }

    public Color getColor() {
        return new Color(getRgb());
    }

    public void setColor(Color color) {
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        this.hue = hsb[0] * hueScale;
        this.saturation = hsb[1];
        this.brightness = hsb[2];
    }
}
