// Stand-in for Minecraft (intermediary names): simple framebuffer, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public class class_6367 extends class_276 {
    public class_6367(String name, int width, int height, boolean useDepth) { super(width, height); }
    public GpuTextureView method_30278() { return method_71639(); }
}
