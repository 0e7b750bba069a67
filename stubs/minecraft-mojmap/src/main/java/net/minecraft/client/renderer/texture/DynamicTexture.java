// Stand-in for Minecraft's texture backed by an image in memory (net.minecraft.client.renderer.texture.DynamicTexture): only what the mods call, plain state, no game logic.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }
}
