/*
 * A colour setting whose picker is open: where the cursor last put it in the saturation and
 * brightness field (ratioX, ratioY) and on the hue bar (fillValue, on a scale of scale).
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ColorSwatch extends ColorSwatchContent {
    public float ratioX;
    public float ratioY;
    public float fillValue;
    public float scale = 106.0F;

    public ColorSwatch(String label, float hue, float saturation, float brightness) {
        super(label, hue, saturation, brightness);
    }
}
