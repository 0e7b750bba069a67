/*
 * Mouse wheel input of the click GUI screen: over the module grid (below the 34.025 header and
 * above the 40-unit bottom strip, as SearchableEntryScreen lays it out) the wheel scrolls the
 * grid's tracker. The game's wheel gives +1 for a turn up, which moves the grid back toward its top.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ScrollHandler extends ClientContext {
    public static boolean handleScroll(double mouseX, double mouseY, double horizontal, double vertical) {
        if (disabled) {
            return false;
        }
        float gridTop = topEdge + 34.025f;
        if (!isInsideBounds((float) mouseX, (float) mouseY, leftEdge, gridTop, width, height - 34.025f - 40.0f)) {
            return false;
        }
        getPrimaryTracker().scroll(-vertical);
        return true;
    }
}
