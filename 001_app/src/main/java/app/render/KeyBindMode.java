/*
 * Lists two key binding modes, TOGGLE and HOLD, available only in Fabric's client environment.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum KeyBindMode {
    TOGGLE,
    HOLD;

    private static KeyBindMode[] allModes() {
        return new KeyBindMode[]{TOGGLE, HOLD};
    }
}
