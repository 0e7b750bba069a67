/*
 * Stand-in for blaze3d's RenderPass: records what a pass is given (pipeline, uniforms, vertex and
 * index buffers, textures, scissor) and counts its draws. There is no GL context, so nothing is drawn.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_12137;

public class RenderPass implements AutoCloseable {
    private final String label;
    private final GpuTextureView colorTarget;
    private final GpuTextureView depthTarget;
    private final Map<String, GpuBufferSlice> uniforms = new HashMap<>();
    private final Map<String, GpuTextureView> textures = new HashMap<>();
    private final Map<String, class_12137> samplers = new HashMap<>();
    private final GpuBuffer[] vertexBuffers = new GpuBuffer[16];
    private RenderPipeline pipeline;
    private GpuBuffer indexBuffer;
    private VertexFormat.class_5595 indexType;
    private int[] scissor;
    private int drawCount;
    private boolean closed;

    public RenderPass(String label, GpuTextureView colorTarget, GpuTextureView depthTarget) {
        this.label = label;
        this.colorTarget = colorTarget;
        this.depthTarget = depthTarget;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBuffer buffer) {
        setUniform(name, buffer.slice());
    }

    public void setUniform(String name, GpuBufferSlice slice) {
        uniforms.put(name, slice);
    }

    public void setVertexBuffer(int slot, GpuBuffer buffer) {
        vertexBuffers[slot] = buffer;
    }

    public void setIndexBuffer(GpuBuffer buffer, VertexFormat.class_5595 indexType) {
        this.indexBuffer = buffer;
        this.indexType = indexType;
    }

    public void bindTexture(String name, GpuTextureView texture, class_12137 sampler) {
        textures.put(name, texture);
        samplers.put(name, sampler);
    }

    public void enableScissor(int x, int y, int width, int height) {
        scissor = new int[] {x, y, width, height};
    }

    public void disableScissor() {
        scissor = null;
    }

    /**
     * The arguments are ignored and no state is checked, so a closed pass still counts draws;
     * Minecraft's pass throws IllegalStateException when used after close.
     */
    public void draw(int firstVertex, int vertexCount) {
        drawCount++;
    }

    public void drawIndexed(int baseVertex, int firstIndex, int indexCount, int instanceCount) {
        drawCount++;
    }

    @Override
    public void close() {
        closed = true;
    }
}
