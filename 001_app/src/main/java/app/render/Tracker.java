/*
 * Tracks a scroll target and an eased position for one scrollable panel and draws its scrollbar,
 * next to static helpers for the client window and GL scissor clipping. Input enters through
 * scroll, which moves scrollOffset within [minOffset, 0]. Until clampRange sets minOffset from
 * content and viewport heights, minOffset stays 0 and scrolling is pinned there. Each update moves
 * position toward scrollOffset, and drawScrollbar reads both to place the thumb.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;

@Environment(EnvType.CLIENT)
public class Tracker {

    /**
     * Resolved once at class initialisation, unlike the lazy getters below, which retry until the
     * client exists.
     */
    public static class_310 mc = class_310.method_1551();

    private static WindowScale scale;
    private static class_1041 window;

    /**
     * Returns null until the client and its method_22683() result exist; after that the first
     * WindowScale is reused.
     */
    public static WindowScale getInstance() {
        if (scale == null) {
            class_310 client = class_310.method_1551();
            if (client != null && client.method_22683() != null) {
                scale = new WindowScale(client);
            }
        }
        return scale;
    }

    /**
     * Caches the first non-null method_22683() result; until then each call retries and may return
     * null.
     */
    public static class_1041 getWindow() {
        if (window == null) {
            class_310 client = class_310.method_1551();
            if (client != null) {
                window = client.method_22683();
            }
        }
        return window;
    }

    private float scrollOffset;    // Target scroll position
    private float position;        // Current animated position
    private float minOffset;       // Lower scroll bound (zero or negative)
    private float speed = 8.0f;    // Scroll sensitivity/speed multiplier
    private boolean enabled;       // Whether scrolling input is accepted
    /**
     * Thumb height carried between drawScrollbar calls; starts at 0.
     */
    public float smoothedValue;
    /**
     * Boolean fields default to false, so scroll input would be ignored without this.
     */
    public Tracker() {
        setEnabled(true);
    }

    /**
     * Updates the current position using linear interpolation (LERP).
     */
    public void update() {
        // The default speed 8 gives a ratio of 0.08, so position covers 8% of the remaining gap
        // per call: from 0 toward -100 it reaches -8, then about -15.4.
        position = lerp(position, scrollOffset, speed / 100f).floatValue();
    }

    /**
     * Applies a mouse wheel scroll.
     *
     * @param delta Scroll axis value
     */
    public void scroll(double delta) {
        // With speed 8, each wheel unit moves the target by 40: a delta of 1 takes 0 to -40, and a
        // delta of -1 at 0 stays clamped at 0.
        if (!enabled) return;

        // Apply scroll sensitivity
        float scrollDelta = (float) delta * speed * 10f;

        // Subtract because scrolling down typically moves content up (decreasing offset)
        // minOffset is at most zero, so we clamp between minOffset and 0
        scrollOffset = Math.max(minOffset, Math.min(0, scrollOffset - scrollDelta / 2f));
    }

    /**
     * Linear interpolation between two values.
     *
     * @param current Current interpolated value
     * @param target  Target value to interpolate toward
     * @param ratio   Interpolation factor (0.0 to 1.0)
     * @return Interpolated value
     */
    @SuppressWarnings("unchecked")
    public <T extends Number> T lerp(T current, T target, double ratio) {
        // The maths runs in double; the return type follows current, not target.
        double currentVal = current.doubleValue();
        double targetVal = target.doubleValue();
        double result = currentVal + ratio * (targetVal - currentVal);

        // Integral types round to nearest, so lerp(10, 20, 0.25) gives 12.5 and returns Integer
        // 13.
        if (current instanceof Integer) return (T) Integer.valueOf((int) Math.round(result));
        if (current instanceof Double) return (T) Double.valueOf(result);
        if (current instanceof Float) return (T) Float.valueOf((float) result);
        if (current instanceof Long) return (T) Long.valueOf(Math.round(result));
        if (current instanceof Short) return (T) Short.valueOf((short) Math.round(result));
        if (current instanceof Byte) return (T) Byte.valueOf((byte) Math.round(result));

        throw new IllegalArgumentException("Unsupported type: " + current.getClass().getSimpleName());
    }

    public static void enableScissor() {
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
    }

    public static void disableScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    /**
     * y is measured from the bottom by subtracting the box's lower edge from window.method_4502(),
     * and every value is multiplied by method_4495(): with 100, y 10, h 20 and scale 2 the GL y is
     * 140.
     */
    public static void applyScissor(class_1041 window, double x, double y, double w, double h) {
        // An empty box, or one starting left of 0 or ending above 0, sets nothing, and the
        // previous scissor box stays.
        if (x + w == x || y + h == y) return;
        if (x < 0 || y + h < 0) return;

        double scale = window.method_4495();
        GL11.glScissor(
                (int) Math.round(x * scale),
                (int) Math.round((window.method_4502() - (y + h)) * scale),
                (int) Math.round(w * scale),
                (int) Math.round(h * scale)
        );
    }

    /**
     * minOffset and smoothedValue are kept, so the range and thumb size survive.
     */
    public void reset() {
        scrollOffset = 0f;
        position = 0f;
    }

    /**
     * Calculates and clamps scroll range for a given viewport and content height.
     *
     * @param contentHeight  Total height of content
     * @param viewportHeight Visible viewport height
     */
    public void clampRange(float contentHeight, float viewportHeight) {
        // Content 500 in a 200 viewport gives -300; shorter content gives 0. The target is then
        // re-clamped so a shrinking range cannot strand it.
        minOffset = Math.min(0f, -contentHeight + viewportHeight);
        scrollOffset = Math.max(minOffset, Math.min(0f, scrollOffset));
    }

    /**
     * Renders a smooth scrollbar indicator.
     *
     * @param context Drawing context
     * @param x       X position
     * @param y       Y position
     * @param width   Scrollbar width
     * @param height  Visible container height
     * @param opacity Opacity factor for the scrollbar colors
     */
    public void drawScrollbar(RenderHelper context, float x, float y, float width, float height, float opacity) {
        // Don't render if content fits entirely within viewport
        if (this.getMinOffset() >= 0) return;

        // Calculate scroll progress (0-1)
        float scrollProgress = this.getMinOffset() != 0 ? getPosition() / this.getMinOffset() : 0;

        // Smooth scrollbar height using MathUtils
        float targetHeight = height - (this.getMinOffset() / (this.getMinOffset() - height)) * height;
        // The target thumb height is height² / (height - minOffset): height 200 and minOffset -300
        // give 80.
        smoothedValue = MathUtils.lerpClamped(targetHeight, smoothedValue, 0.90f);

        // Progress runs from 0 at the top to 1 at the bottom; at position -150 of -300, an 80-high
        // thumb sits at y + 60.
        if (smoothedValue < height && smoothedValue > 0) {
            // Calculate thumb position
            float thumbY = y + (height * scrollProgress) - (smoothedValue * scrollProgress);

            // Thumb color
            int thumbColor = RenderHelper.ColorUtil.setAlpha(
                    RenderHelper.ColorUtil.cycleMain(1, 1),
                    (int) MathUtils.clamp(255 * opacity, 0f, 255f)
            );

            // Background track color
            int trackColor = RenderHelper.ColorUtil.setAlpha(
                    RenderHelper.ColorUtil.cycleMain(1, 1),
                    (int) MathUtils.clamp(20 * opacity, 0f, 20f)
            );

            // Draw track
            context.drawRect(x, y, width, height, trackColor);

            // Draw thumb
            context.drawRect(x, thumbY, width, smoothedValue, thumbColor);
        }
    }

    // Getters and setters
    public float getScrollOffset() { return scrollOffset; }
    /**
     * No clamping happens here; only scroll and clampRange apply the bounds.
     */
    public void setScrollOffset(float scrollOffset) { this.scrollOffset = scrollOffset; }

    public float getPosition() { return position; }
    public void setPosition(float position) { this.position = position; }

    public float getMinOffset() { return minOffset; }
    public void setMinOffset(float minOffset) { this.minOffset = minOffset; }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
