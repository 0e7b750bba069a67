/*
 * Immutable value object that bundles a slot with its x/y position and, optionally, a class_332
 * instance, so one argument can be passed around while a single slot is drawn. All fields are
 * final and set once in a constructor.
 */
package app.render;

import net.minecraft.class_1735;
import net.minecraft.class_332;

/**
 * Carries context for rendering a single slot in the HUD.
 */
public final class SlotRenderContext implements Marker {
    /** Rendering context from Minecraft. */
    private final class_332 context;

    /** The slot being rendered. */
    private final class_1735 slot;

    /** X position for the slot. */
    private final int x;

    /** Y position for the slot. */
    private final int y;

    /**
     * Leaves the context null, so callers built this way must not rely on getContext() returning a
     * value.
     */
    public SlotRenderContext(class_1735 slot, int x, int y) {
        this(null, slot, x, y);
    }

    public SlotRenderContext(class_332 context, class_1735 slot, int x, int y) {
        this.context = context;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** Gets the rendering context. */
    public class_332 getContext() { return context; }

    /** Gets the slot being rendered. */
    public class_1735 getSlot() { return slot; }

    /** Gets the X position. */
    public int getX() { return x; }

    /** Gets the Y position. */
    public int getY() { return y; }
}
