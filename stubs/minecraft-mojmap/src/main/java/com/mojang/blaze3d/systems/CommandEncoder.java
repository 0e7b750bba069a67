// Stand-in for blaze3d's command encoder (com.mojang.blaze3d.systems.CommandEncoder): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.Optional;
import java.util.function.Supplier;

public class CommandEncoder {
    /** No GPU in the stand-in: the pass records nothing. */
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, Optional<?> clearColor) {
        return new RenderPass() {
            @Override
            public void setPipeline(RenderPipeline pipeline) {
            }

            @Override
            public void bindTexture(String name, GpuTextureView texture, GpuSampler sampler) {
            }

            @Override
            public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
            }

            @Override
            public void close() {
            }
        };
    }
}
