/*
 * Static getters that read the game options from a client and one key binding from those options.
 */
package app.render;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

public class OptionsAccess {
    public static class_304 keyBindingFrom(class_315 options) {
        return options.field_1904;
    }

    public static class_315 getGameOptions(class_310 client) {
        return client.field_1690;
    }
}
