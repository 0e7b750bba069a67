// Stand-in for Minecraft's screen rectangle (net.minecraft.client.gui.navigation.ScreenRectangle): only what the mods call, plain state, no game logic.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(int left, int top, int width, int height) {
}
