/*
 * A range slider of the click GUI: a low and a high value between a minimum and a maximum, kept at
 * least one step apart (scale low, offsetX high, offsetY minimum, spacing maximum, weight step).
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Counter extends ClientOptionHolder {
    public float scale;
    public float offsetX;
    public float offsetY;
    public float spacing;
    public float weight;
    public boolean visible;

    public Counter(String label, float low, float high, float minimum, float maximum, float step, boolean visible) {
        this.label = label;
        this.scale = low;
        this.offsetX = high;
        this.offsetY = minimum;
        this.spacing = maximum;
        this.weight = step;
        this.visible = visible;
    }
}
