/*
 * The switches of the menu look: the mod's own title screen and menu backdrop ("reload", on by
 * default), and the version label as the window title ("alternate", off by default).
 * shouldTrigger answers whether a screen restore that asks to load may go ahead.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ResourceReloadMod {
    private static volatile boolean reloadEnabled = true;
    private static volatile boolean alternateEnabled = false;

    private ResourceReloadMod() {
    }

    public static boolean isReloadEnabled() {
        return reloadEnabled;
    }

    public static boolean isAlternateEnabled() {
        return alternateEnabled;
    }

    public static boolean shouldTrigger(boolean load) {
        return load && reloadEnabled;
    }
}
