/*
 * A colour setting of the click GUI: hue on a scale of hueRange, saturation and brightness from 0
 * to 1, and whether the colour is in use; value is the number a profile keeps for it.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ColorSwatchContent extends ClientOptionHolder {
    public float hueRange = 106.0F;
    public float hue;
    public float saturation;
    public float brightness;
    public float value;
    public boolean enabled;

    public ColorSwatchContent(String label, float hue, float saturation, float brightness) {
        this.label = label;
        this.hue = hue;
        this.saturation = saturation;
        this.brightness = brightness;
    }
}
