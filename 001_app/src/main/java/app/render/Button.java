/*
 * A text setting of the click GUI: the text typed (label4), at most limit characters.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Button extends ClientOptionHolder {
    public String label4;
    public int limit = Integer.MAX_VALUE;

    public Button(String label, String text) {
        this.label = label;
        this.label4 = text;
    }

    public Button withLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
