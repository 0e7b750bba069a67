/*
 * Computes the screen size in GUI space by dividing the window dimensions by the inverse GUI
 * scale, and clamps widget positions inside it with a margin.
 */
package app.render;

import net.minecraft.class_310;

/**
 * Screen bounds in virtual (GUI) coordinates, computed from the current window size
 * and coordinate scale.
 */
public record ScreenBounds(float width, float height, float coordinateScale) {
    public static ScreenBounds current() {
        class_310 client = class_310.method_1551();
        // Before the client or window exists, returns 1x1 bounds with scale 1.
        if (client == null || client.method_22683() == null) {
            return new ScreenBounds(1, 1, 1);
        }

        float scale = GuiScale.getInverseScale();
        // Keeps the division finite: a zero or negative scale becomes 0.0001. For example, a
        // window value of 1920 with scale 2 gives 960, and each side is floored at 1.
        float safeScale = Math.max(0.0001f, scale);

        return new ScreenBounds(
            Math.max(1, client.method_22683().method_4486() / safeScale),
            Math.max(1, client.method_22683().method_4502() / safeScale),
            scale);
    }

    public float clampX(float x, float widgetWidth, float margin) {
        // When the widget plus margins is wider than the screen, the upper bound falls back to
        // margin: width 100, widget 80 and margin 20 give maxX 20, so any x returns 20.
        float maxX = Math.max(margin, width - widgetWidth - margin);
        return clamp(x, margin, maxX);
    }

    public float clampY(float y, float widgetHeight, float margin) {
        float maxY = Math.max(margin, height - widgetHeight - margin);
        return clamp(y, margin, maxY);
    }

    public boolean valid() {
        return width > 0
                && height > 0
                && Float.isFinite(width)
                && Float.isFinite(height);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
