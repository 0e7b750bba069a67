/*
 * Stand-in for blaze3d's CommandEncoder: opens render passes and writes bytes into GpuBuffers.
 * Textures hold no pixels (no GL context), so texture writes, copies and clears change nothing.
 */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.nio.ByteBuffer;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.function.Supplier;

import net.minecraft.class_1011;

public class CommandEncoder {
    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, OptionalInt clearColor) {
        return createRenderPass(label, colorTarget, clearColor, null, OptionalDouble.empty());
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView colorTarget, OptionalInt clearColor,
                                       GpuTextureView depthTarget, OptionalDouble clearDepth) {
        return new RenderPass(label.get(), colorTarget, depthTarget);
    }

    /** Copies the remaining bytes of data into the slice's buffer at the slice's offset. */
    public void writeToBuffer(GpuBufferSlice slice, ByteBuffer data) {
        int length = data.remaining();
        if (length > slice.length()) {
            throw new IllegalArgumentException("Cannot write " + length + " bytes into a slice of " + slice.length());
        }
        ByteBuffer target = slice.buffer().data().duplicate();
        target.position((int) slice.offset());
        target.put(data.duplicate());
    }

    public void writeToTexture(GpuTexture texture, ByteBuffer pixels, class_1011.class_1012 format, int mipLevel, int depthOrLayer,
                               int x, int y, int width, int height) {
    }

    public void copyTextureToTexture(GpuTexture source, GpuTexture destination, int mipLevel, int destX, int destY,
                                     int sourceX, int sourceY, int width, int height) {
    }

    public void clearColorTexture(GpuTexture texture, int color) {
    }

    public void clearColorAndDepthTextures(GpuTexture colorTexture, int color, GpuTexture depthTexture, double depth) {
    }
}
