/*
 * Passes each draw call's arguments unchanged and in the same order to the matching enqueue method
 * on the FontContext given at construction, and flush just calls that renderer's flush. No state
 * of its own is kept, so whatever the enqueue methods store, and its order, belongs to the
 * renderer.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Convenience wrapper around {@link FontContext}'s batched shape API.
 */
@Environment(EnvType.CLIENT)
public final class ShapeBatcher {

    /**
     * Set once and used by every call, so several batchers built on one renderer all feed that
     * same renderer.
     */
    private final FontContext renderer;

    /**
     * Stored as given; a null renderer fails only at the first draw or flush, with a
     * NullPointerException.
     */
    public ShapeBatcher(FontContext renderer) {
        this.renderer = renderer;
    }

    // Filled shapes.

    public void drawRect(float x, float y, float w, float h, float r,
                         float softness, float minArcLen, float sampleRate,
                         int argb, float[] viewport) {
        renderer.enqueueRect(x, y, w, h, r, softness, minArcLen, sampleRate, argb, viewport);
    }

    // Outlined (stroked) shapes.

    public void drawRectOutline(float x, float y, float w, float h, float r,
                                float softness, float minArcLen, float sampleRate,
                                int argb, float strokeWidth, float[] viewport) {
        renderer.enqueueRectOutline(x, y, w, h, r, softness, minArcLen, sampleRate,
                argb, strokeWidth, viewport);
    }

    // Gradient shapes.

    public void drawGradient(float x, float y, float w, float h, float r,
                             float softness, float minArcLen, float sampleRate,
                             int argbTL, int argbTR, int argbBL, int argbBR,
                             float[] viewport) {
        // The four colours are passed by position, so reordering them here would change which
        // corner each one reaches.
        renderer.enqueueGradient(x, y, w, h, r, softness, minArcLen, sampleRate,
                argbTL, argbTR, argbBL, argbBR, viewport);
    }

    // Circle shortcuts.

    public void drawCircle(float cx, float cy, float radius, float softness,
                           float minArcLen, int argb, float[] viewport) {
        renderer.enqueueCircle(cx, cy, radius, softness, minArcLen, argb, viewport);
    }

    public void drawCircleOutline(float cx, float cy, float radius, float softness,
                                  float minArcLen, int argb, float strokeWidth, float[] viewport) {
        renderer.enqueueCircleOutline(cx, cy, radius, softness, minArcLen, argb,
                strokeWidth, viewport);
    }

    // Flush.

    /** Flush all queued shape commands. */
    public void flush() {
        renderer.flush();
    }
}
