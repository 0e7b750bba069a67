package app.render;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_6880;

/**
 * Immutable descriptor for a single HUD effect icon.
 *
 * @param effect effect holder
 * @param x x position
 * @param y y position
 * @param size icon size
 * @param color 0xAARRGGBB tint
 */
public record EffectIndicator(
    class_6880<class_1291> effect,
    float x,
    float y,
    float size,
    int color
) {
    public static final int DEFAULT_COLOR = ColorUtil2.WHITE;

    /**
     * Convenience constructor with default tint.
     */
    public EffectIndicator(class_6880<class_1291> effect, float x, float y, float size) {
        this(effect, x, y, size, DEFAULT_COLOR);
    }

    /**
     * Convenience: derive from active instance.
     */
    public EffectIndicator(class_1293 instance, float x, float y, float size) {
        this(instance == null ? null : instance.method_5579(), x, y, size, DEFAULT_COLOR);
    }

    /**
     * Convenience: derive from active instance with a specific color tint.
     */
    public EffectIndicator(class_1293 instance, float x, float y, float size, int color) {
        this(instance == null ? null : instance.method_5579(), x, y, size, color);
    }

    /**
     * Quick visibility check used to skip invalid icons.
     */
    public boolean visible() {
        // Reject fully transparent tints (alpha 0) unless raw color channels implicitly mean opaque.
        return effect != null && effect.method_40227() && size > 0f && effectiveAlpha(color) > 0;
    }

    private static int effectiveAlpha(int c) {
        int a = (c >>> 24) & 0xFF;
        // If caller forgot to set alpha but set RGB, treat as fully opaque for convenience.
        if (a == 0 && (c & 0xFFFFFF) != 0) {
            return 255;
        }
        return a;
    }
}
