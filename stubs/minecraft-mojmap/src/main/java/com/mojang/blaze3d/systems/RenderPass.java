// Stand-in for blaze3d's render pass (com.mojang.blaze3d.systems.RenderPass): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTextureView;

public interface RenderPass extends AutoCloseable {
    void setPipeline(RenderPipeline pipeline);

    void bindTexture(String name, GpuTextureView texture, GpuSampler sampler);

    void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance);

    @Override
    void close();
}
