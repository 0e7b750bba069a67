/*
 * Static hook points for light updates, world reloads and block position changes; every method
 * body is empty, so calls have no effect.
 */
package app.render;

import net.minecraft.class_2338;

public final class WorldHooks {
    private WorldHooks() {
    }

    /**
     * No-op.
     */
    public static void onLightUpdate(boolean blockUpdate, boolean skyUpdate, int y) {
    }

    /**
     * No-op.
     */
    public static void onWorldReload() {
    }

    /**
     * No-op.
     */
    public static void onBlockPosChanged(class_2338 pos) {
    }
}
