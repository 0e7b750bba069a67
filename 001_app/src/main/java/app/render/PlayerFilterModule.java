/*
 * Marks players the visuals should leave out: villagers and anyone wearing a dyed leather helmet of
 * the local player's colour (a teammate), as BlockChecks decides.
 */
package app.render;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

public final class PlayerFilterModule extends Module3 {
    private static PlayerFilterModule instance;

    public PlayerFilterModule() {
        super("", "", ModuleCategory3.PLAYER);
        instance = this;
    }

    public static PlayerFilterModule getInstance() {
        return instance;
    }

    public boolean isFlagged(class_1297 entity) {
        return isEnabled3() && entity instanceof class_1309 living && BlockChecks.isLocalPlayerExcluded(living);
    }
}
