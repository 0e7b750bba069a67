// Stand-in for the game window (com.mojang.blaze3d.platform.Window): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.platform;

public class Window {
    private int width = 854;
    private int height = 480;
    private double guiScale = 2.0;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public double getGuiScale() {
        return guiScale;
    }

    /** The stand-in has no native window: handle 0. */
    public long getWindow() {
        return 0L;
    }
}
