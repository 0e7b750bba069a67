/*
 * Stand-in for blaze3d's GpuDevice: creates buffers, textures, texture views and command encoders as
 * plain objects, and answers pipeline compilation (there is no shader compiler without a GL context,
 * so every pipeline counts as compiled).
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.pipeline.CompiledRenderPipeline;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.shaders.ShaderType;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import java.nio.ByteBuffer;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.class_2960;

public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(usage, Math.toIntExact(size));
    }

    /** A buffer of data's remaining bytes, holding a copy of them. */
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        GpuBuffer buffer = new GpuBuffer(usage, data.remaining());
        buffer.data().put(0, data, data.position(), data.remaining());
        return buffer;
    }

    public GpuTexture createTexture(String label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        return new GpuTexture(usage, label, format, width, height, depthOrLayers, mipLevels);
    }

    public GpuTexture createTexture(Supplier<String> label, int usage, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        return createTexture(label.get(), usage, format, width, height, depthOrLayers, mipLevels);
    }

    /** A view of all mip levels of the texture. */
    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture, 0, texture.getMipLevels());
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline) {
        return new CompiledRenderPipeline(pipeline, true);
    }

    public CompiledRenderPipeline precompilePipeline(RenderPipeline pipeline, BiFunction<class_2960, ShaderType, String> shaderSource) {
        return precompilePipeline(pipeline);
    }
}
