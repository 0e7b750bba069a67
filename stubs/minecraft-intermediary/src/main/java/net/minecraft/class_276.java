// Stand-in for Minecraft (intermediary names): framebuffer, for building and running the mods without the game.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public class class_276 {
    public int field_1482, field_1481;
    public int field_1480, field_1477;
    public class_276(int width, int height) { this.field_1482 = this.field_1480 = width; this.field_1481 = this.field_1477 = height; }
    public class_276(String name, boolean useDepth) { this(1, 1); }
    /**
     * Null here; a framebuffer in Minecraft returns its GPU colour texture.
     */
    public GpuTexture method_30277() { return null; }
    public GpuTextureView method_71639() { return null; }
    public GpuTextureView method_71640() { return null; }
    public void method_1234(int width, int height) { this.field_1482 = this.field_1480 = width; this.field_1481 = this.field_1477 = height; }
    public void method_1238() { }
    public void method_68445(GpuTextureView view) { }
}
