// Stand-in for Minecraft's GUI render-state extractor (net.minecraft.client.gui.GuiGraphicsExtractor): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2f;

public class GuiGraphicsExtractor {
    private final GuiRenderState renderState;
    private final Matrix3x2f pose = new Matrix3x2f();

    public GuiGraphicsExtractor(GuiRenderState renderState) {
        this.renderState = renderState;
    }

    public Matrix3x2f pose() {
        return pose;
    }

    /** The draw calls: nothing is drawn in the stand-in. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void drawString(Font font, String text, int x, int y, int color) {
    }

    public void renderItem(ItemStack stack, int x, int y) {
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
    }

    public void disableScissor() {
    }

    /** What is extracted after this draws over what came before. */
    public void nextStratum() {
    }
}
