// Stand-in for blaze3d's off-screen texture target (com.mojang.blaze3d.pipeline.TextureTarget): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.GpuFormat;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, boolean useDepth, GpuFormat format) {
        super(label, width, height);
    }
}
