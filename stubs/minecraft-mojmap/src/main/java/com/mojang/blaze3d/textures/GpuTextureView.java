// Stand-in for blaze3d's GPU texture view (com.mojang.blaze3d.textures.GpuTextureView): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
    private final String label;
    private final int width;
    private final int height;

    public GpuTextureView(String label, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
