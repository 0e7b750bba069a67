/*
 * Posted on EventManager once a frame by Rubidium.onRender, after the HUD session ran; carries the
 * draw context (null when the frame has none) and the partial tick.
 */
package app.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public record RenderJob(class_332 context, float tickDelta) implements Marker {
}
