// Stand-in for Minecraft's GuiRenderState (net.minecraft.client.renderer.state.gui.GuiRenderState): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.state.gui;

public class GuiRenderState {
}
