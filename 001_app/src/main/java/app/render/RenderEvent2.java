/*
 * One pass of 2D drawing over the game, as HudRenderHooks dispatches it on the ClientMod2 bus and
 * hands it to GuiScaler: the frame's draw context, the tick delta, and which layer of the frame is
 * being drawn.
 */
package app.render;

import net.minecraft.class_332;

public final class RenderEvent2 {
    /** The layers of a frame that HUD drawing runs on. */
    public enum Layer {
        GAME,
        SCREEN_BACKGROUND,
        CHAT_OVERLAY
    }

    private final class_332 graphics;
    private final float tickDelta;
    private final Layer layer;

    public RenderEvent2(class_332 graphics, float tickDelta, Layer layer) {
        this.graphics = graphics;
        this.tickDelta = tickDelta;
        this.layer = layer;
    }

    public class_332 getGraphics() {
        return graphics;
    }

    public float getPartialTicks() {
        return tickDelta;
    }

    public Layer getLayer() {
        return layer;
    }
}
