/*
 * Scrolls the click GUI's module list when the wheel turns over the panel.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ScrollHandler extends ConfigHolder {
    private ScrollHandler() {
    }

    public static boolean handleScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        if (disabled || !isInsideBounds((float) mouseX, (float) mouseY, leftEdge, topEdge, width, height)) return false;
        getPrimaryTracker().scroll(vertical);
        return true;
    }
}
