/*
 * A range slider of the click GUI: a low and a high value between a minimum and a maximum, kept at
 * least one step apart.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Counter extends ClientOptionHolder {
    public float low;
    public float high;
    public float minimum;
    public float maximum;
    public float step;
    public boolean visible;

    public Counter(String label, float low, float high, float minimum, float maximum, float step, boolean visible) {
        this.label = label;
        this.low = low;
        this.high = high;
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        this.visible = visible;
    }
}
