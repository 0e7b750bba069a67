// Stand-in for Minecraft's GUI render state (net.minecraft.client.renderer.state.gui.GuiRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.state.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiRenderState {
    private final List<GuiElementRenderState> elements = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }

    public void reset() {
        elements.clear();
    }
}
