// Stand-in for blaze3d's CPU-side image (com.mojang.blaze3d.platform.NativeImage): only what the mods call, plain state, no game logic.
package com.mojang.blaze3d.platform;

import java.io.IOException;
import java.io.InputStream;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG (through javax.imageio; pixels kept as ABGR like the game's RGBA format). */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        java.awt.image.BufferedImage decoded = javax.imageio.ImageIO.read(stream);
        if (decoded == null) {
            throw new IOException("Not an image");
        }
        NativeImage image = new NativeImage(decoded.getWidth(), decoded.getHeight());
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = decoded.getRGB(x, y);
                image.pixels[y * image.width + x] = argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
            }
        }
        return image;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int m_84982_() {
        return getWidth();
    }

    public int m_85084_() {
        return getHeight();
    }

    public int m_84985_(int x, int y) {
        return pixels[y * width + x];
    }

    @Override
    public void close() {
    }
}
