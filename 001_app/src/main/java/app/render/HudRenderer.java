/*
 * The size of each HUD element: the scale its frame has in the HUD layout (set in the HUD editor),
 * or 1 for an element that has no frame.
 */
package app.render;

public final class HudRenderer {
    private HudRenderer() {
    }

    public static float getScale(String element) {
        ResizableFrame frame = HudLayoutManager.getInstance().findWidget(element);
        return frame == null ? 1.0F : frame.getScale();
    }
}
