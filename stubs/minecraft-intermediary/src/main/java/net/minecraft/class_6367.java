// Stand-in for Minecraft (intermediary names): simple framebuffer, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;

public class class_6367 extends class_276 {
    public class_6367(String name, int width, int height, boolean useDepth) { super(width, height); }
    /** The depth texture; the stand-in holds no textures, as method_30277 holds no colour texture. */
    public GpuTexture method_30278() { return null; }
}
