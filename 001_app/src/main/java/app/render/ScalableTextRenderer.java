/*
 * Renders through the static BatchRenderer, handing out a drawing canvas only when a frame could
 * be started and a do-nothing canvas otherwise. Texture draws join a frame already being built or
 * open and close one of their own; lifecycle calls initialize, reset, or reset then initialize the
 * batch state.
 */
package app.render;

import net.minecraft.class_2960;
import net.minecraft.class_332;

public final class ScalableTextRenderer implements ResourceRenderer {

    @Override
    public boolean isFallback() {
        return false;
    }

    @Override
    public DrawContext2 openUnscaled(class_332 context, int guiWidth, int guiHeight) {
        return createFor(guiWidth, guiHeight);
    }

    @Override
    public DrawContext2 openScaled(class_332 context, int guiWidth, int guiHeight) {
        return createFor(guiWidth, guiHeight);
    }

    @Override
    public void drawTexture(class_332 context, int guiX, int guiY, class_2960 texturePath,
                             float drawX, float drawY, float drawW, float drawH,
                             float gridW, float gridH, int texW, int texH, int segmentW, int segmentH) {
        // When no frame is being built, this call owns one and ends it in finally even if drawing
        // throws; if beginFrame fails, nothing is drawn.
        boolean localFrame = !BatchRenderer.isBuilding();
        if (!localFrame || BatchRenderer.beginFrame(guiX, guiY)) {
            try {
                BatchRenderer.drawTextureById(texturePath, drawX, drawY, drawW, drawH, gridW, gridH,
                        texW, texH, segmentW, segmentH, 0.0F, -1);
            } finally {
                if (localFrame) {
                    BatchRenderer.endFrame();
                }
            }
        }
    }

    @Override
    public void initialize() {
        BatchRenderer.initialize();
    }

    @Override
    public void reloadResources() {
        BatchRenderer.resetAll();
        BatchRenderer.initialize();
    }

    @Override
    public void resetResources() {
        BatchRenderer.resetAll();
    }

    private static DrawContext2 createFor(int guiWidth, int guiHeight) {
        if (BatchRenderer.beginFrame(guiWidth, guiHeight)) {
            return new HudRenderer2();
        }
        // Callers always get a canvas, so they need no null check when the frame could not begin.
        return NoOpRenderer.INSTANCE;
    }

    public static float getDefaultOffset(FontWeight ignored) {
        return 0.0F;
    }

    public static FontFamily getDefaultMode(FontWeight ignored) {
        return FontFamily.DEFAULT;
    }
}
