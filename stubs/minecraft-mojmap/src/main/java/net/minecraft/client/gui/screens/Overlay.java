// Stand-in for Minecraft's loading overlay (net.minecraft.client.gui.screens.Overlay): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
