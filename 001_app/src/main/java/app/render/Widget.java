/*
 * Minimal render and click contract for sub-widgets. Clicks are ignored and report false unless an
 * implementation overrides them.
 */
package app.render;

import net.minecraft.class_11909;

/** Contrato mínimo de render/input para sub-widgets. */
public interface Widget {
    void render();

    default boolean mouseClicked(class_11909 click, boolean doubled) {
        return false;
    }
}
