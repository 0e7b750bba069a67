/*
 * A text setting of the click GUI that is edited after a press: enabled while it is pressed, and
 * its text in label4 as Button keeps it.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ConditionalOption extends Button {
    public boolean enabled;

    public ConditionalOption(String label, String text) {
        super(label, text);
    }
}
