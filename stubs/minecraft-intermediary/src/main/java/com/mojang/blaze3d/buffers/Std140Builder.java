/*
 * Stand-in for blaze3d's Std140Builder: writes uniform values into a ByteBuffer in the std140
 * layout (a vec4 starts on a 16-byte boundary) for a write to a uniform GpuBuffer.
 */
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryStack;

public final class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** A builder over size bytes taken from the given stack. */
    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.malloc(size));
    }

    public Std140Builder putVec4(float x, float y, float z, float w) {
        buffer.position((buffer.position() + 15) & ~15);
        buffer.putFloat(x).putFloat(y).putFloat(z).putFloat(w);
        return this;
    }

    /** The bytes written so far, ready to be read. */
    public ByteBuffer get() {
        return buffer.flip();
    }
}
