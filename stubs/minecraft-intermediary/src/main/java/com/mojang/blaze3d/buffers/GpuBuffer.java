/*
 * Stand-in for blaze3d's GpuBuffer: a buffer's usage flags and its bytes, held in a ByteBuffer of
 * its size (there is no GL context to hold them).
 */
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    private final int usage;
    private final ByteBuffer data;
    private boolean closed;

    public GpuBuffer(int usage, int size) {
        this.usage = usage;
        this.data = ByteBuffer.allocateDirect(size);
    }

    public long size() {
        return data.capacity();
    }

    /** The buffer's bytes; a write through CommandEncoder lands here. */
    public ByteBuffer data() {
        return data;
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size());
    }

    public GpuBufferSlice slice(long offset, long length) {
        if (offset < 0 || length < 0 || offset + length > size()) {
            throw new IllegalArgumentException("Slice " + offset + "+" + length + " out of a buffer of " + size() + " bytes");
        }
        return new GpuBufferSlice(this, offset, length);
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }
}
