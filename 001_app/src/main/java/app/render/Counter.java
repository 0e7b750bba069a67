/*
 * A range setting in the click GUI: two handles on one track. scale is the low end of the range
 * and offsetX the high end, both between offsetY (the track's minimum) and spacing (its maximum);
 * they move in steps of weight and stay at least one step apart. percent shows the values as
 * percentages.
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
    public boolean percent;

    public Counter(String label, float scale, float offsetX, float offsetY, float spacing, float weight, boolean percent) {
        this.label = label;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.spacing = spacing;
        this.weight = weight;
        this.percent = percent;
    }
}
