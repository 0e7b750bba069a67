/*
 * Binds a key setting that is waiting for its key to a code (mouse buttons as -100 minus the
 * button).
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SlotUtil {
    private SlotUtil() {
    }

    public static void setSlotIndex(KeyBindingOption2 slot, int code) {
        slot.keyCode = code;
    }
}
