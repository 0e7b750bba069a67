// Stand-in for Minecraft (intermediary names): dynamic uniforms of the render system, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public class class_11278 {
    public GpuBufferSlice method_71106(Matrix4f modelView, Vector4f colorModulator, Vector3f modelOffset, Matrix4f textureMatrix) { return new GpuBufferSlice(new GpuBuffer(0, 64), 0, 64); }
}
