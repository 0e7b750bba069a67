// Stand-in for Minecraft's GUI render-state extractor (net.minecraft.client.gui.GuiGraphicsExtractor): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.state.gui.GuiRenderState;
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
}
