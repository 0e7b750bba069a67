// Stand-in for Minecraft's GuiElementRenderState (net.minecraft.client.renderer.state.gui.GuiElementRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.state.gui;

public interface GuiElementRenderState {
}
