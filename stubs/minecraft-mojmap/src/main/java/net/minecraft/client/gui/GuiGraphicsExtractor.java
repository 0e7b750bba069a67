// Stand-in for Minecraft's GUI render-state extractor (net.minecraft.client.gui.GuiGraphicsExtractor): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.state.gui.GuiRenderState;

public class GuiGraphicsExtractor {
    private final GuiRenderState renderState;

    public GuiGraphicsExtractor(GuiRenderState renderState) {
        this.renderState = renderState;
    }
}
