/*
 * Stand-in for blaze3d's GpuBufferSlice: a byte range of one GpuBuffer, bound as a uniform or
 * written through CommandEncoder.
 */
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
