// Stand-in for Minecraft (intermediary names): OpenGL texture, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_10868 extends GpuTexture {
    private final int standin$glId;
    public class_10868(int usage, String label, TextureFormat format, int width, int height, int depthOrLayers, int mipLevels, int glId) { super(usage, label, format, width, height, depthOrLayers, mipLevels); this.standin$glId = glId; }
    public int method_68427() { return standin$glId; }
}
