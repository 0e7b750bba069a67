/*
 * A text setting in the click GUI: a label and the text typed into its box. A click on the box
 * gives it the focus (enabled) until it is clicked again; typed characters go to the focused box,
 * up to limit characters (0: no limit).
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ConditionalOption extends ClientOptionHolder {
    public String text;
    public boolean enabled;
    public int limit;

    public ConditionalOption(String label, String text) {
        this.label = label;
        this.text = text;
    }

    public ConditionalOption withLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
