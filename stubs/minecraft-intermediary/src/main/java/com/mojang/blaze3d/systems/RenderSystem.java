/*
 * Stand-in for blaze3d's RenderSystem: answers the one GpuDevice, the sampler cache, the dynamic
 * uniforms, the model-view matrix and the shared index buffers. The stand-in runs ticks and frames on
 * one thread, so every caller is on the render thread.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_11278;
import net.minecraft.class_12136;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final class_12136 SAMPLER_CACHE = new class_12136();
    private static final class_11278 DYNAMIC_UNIFORMS = new class_11278();
    private static final Matrix4f MODEL_VIEW_MATRIX = new Matrix4f();
    private static final Map<VertexFormat.class_5596, class_5590> SEQUENTIAL_BUFFERS = new EnumMap<>(VertexFormat.class_5596.class);

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static class_12136 getSamplerCache() {
        return SAMPLER_CACHE;
    }

    public static class_11278 getDynamicUniforms() {
        return DYNAMIC_UNIFORMS;
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW_MATRIX;
    }

    public static boolean isOnRenderThread() {
        return true;
    }

    public static void assertOnRenderThread() {
    }

    /** The stand-in holds no projection, fog or lighting uniforms, so a pass gets none bound here. */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /** The shared index buffer for a draw mode. */
    public static class_5590 getSequentialBuffer(VertexFormat.class_5596 mode) {
        return SEQUENTIAL_BUFFERS.computeIfAbsent(mode, unused -> new class_5590());
    }

    /** A shared index buffer that grows to the index count asked for (4-byte indices). */
    public static final class class_5590 {
        private GpuBuffer buffer;

        public GpuBuffer method_68274(int indexCount) {
            if (buffer == null || buffer.size() < indexCount * 4L) {
                buffer = new GpuBuffer(64, indexCount * 4);
            }
            return buffer;
        }

        public VertexFormat.class_5595 method_31924() {
            return VertexFormat.class_5595.field_27373;
        }
    }
}
