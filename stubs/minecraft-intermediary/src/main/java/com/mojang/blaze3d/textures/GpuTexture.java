/*
 * Stand-in for blaze3d's GpuTexture: a texture's usage, label, format and size. There is no GL
 * context, so it holds no pixels.
 */
package com.mojang.blaze3d.textures;

public class GpuTexture implements AutoCloseable {
    private final int usage;
    private final String label;
    private final TextureFormat format;
    private final int width;
    private final int height;
    private final int depthOrLayers;
    private final int mipLevels;
    private boolean closed;

    public GpuTexture(int usage, String label, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels) {
        this.usage = usage;
        this.label = label;
        this.format = format;
        this.width = width;
        this.height = height;
        this.depthOrLayers = depthOrLayers;
        this.mipLevels = mipLevels;
    }

    public int getWidth(int mipLevel) {
        return Math.max(1, width >> mipLevel);
    }

    public int getHeight(int mipLevel) {
        return Math.max(1, height >> mipLevel);
    }

    public int getMipLevels() {
        return mipLevels;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Only sets the flag; unlike the game's OpenGL texture, nothing is deleted on the GPU.
        closed = true;
    }
}
