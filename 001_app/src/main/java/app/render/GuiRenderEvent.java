/*
 * The game layer's 2D drawing of a frame, as HudRenderHooks posts it through EventManager: the
 * frame's draw context and the tick delta.
 */
package app.render;

import net.minecraft.class_332;

public record GuiRenderEvent(class_332 graphics, float tickDelta) implements Marker {
}
