/*
 * A key setting of the click GUI: the bound key (mouse buttons as -100 minus the button), and
 * whether it is waiting for a key or button to bind.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class KeyBindingOption2 extends ClientOptionHolder {
    public int keyCode;
    public boolean toggled;

    public KeyBindingOption2(String label, int keyCode) {
        this.label = label;
        this.keyCode = keyCode;
    }
}
