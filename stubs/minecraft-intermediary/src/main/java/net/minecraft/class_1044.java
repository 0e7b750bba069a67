// Stand-in for Minecraft (intermediary names): texture, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class class_1044 implements AutoCloseable {
    protected GpuTexture field_56974;
    protected GpuTextureView field_60597;
    public GpuTexture method_68004() { return field_56974; }
    public GpuTextureView method_71659() { return field_60597; }
    public void close() { }
}
