// Stand-in for Minecraft's TextureSetup (net.minecraft.client.gui.render.TextureSetup): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.render;

public class TextureSetup {
}
