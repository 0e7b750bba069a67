// Stand-in for blaze3d's render system (com.mojang.blaze3d.systems.RenderSystem): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.systems;

import org.joml.Matrix3f;

public final class RenderSystem {
    private RenderSystem() {}

    private static final GpuDevice DEVICE = new GpuDevice();
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static Matrix3f inverseViewRotation = new Matrix3f();

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }

    public static void setInverseViewRotationMatrix(Matrix3f matrix) {
        inverseViewRotation = matrix;
    }
}
