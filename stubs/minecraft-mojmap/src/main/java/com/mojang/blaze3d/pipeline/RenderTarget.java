// Stand-in for blaze3d's render target (com.mojang.blaze3d.pipeline.RenderTarget): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTextureView;

public abstract class RenderTarget {
    public int width;
    public int height;
    private GpuTextureView colorTextureView;

    protected RenderTarget(String label, int width, int height) {
        this.width = width;
        this.height = height;
        this.colorTextureView = new GpuTextureView(label, width, height);
    }

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public void destroyBuffers() {
        colorTextureView = null;
    }
}
