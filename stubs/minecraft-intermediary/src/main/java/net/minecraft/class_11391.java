// Stand-in for Minecraft (intermediary names): OpenGL texture view, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_11391 extends GpuTextureView {
    public class_11391(class_10868 texture, int baseMipLevel, int mipLevels) { super(texture, baseMipLevel, mipLevels); }
    public class_10868 method_71638() { return (class_10868) texture(); }
}
