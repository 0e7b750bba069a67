// Stand-in for Minecraft (intermediary names): simple framebuffer, for building and running the mods without the game.
package net.minecraft;

public class class_6367 extends class_276 {
    public class_6367(String name, int width, int height, boolean useDepth) { super(width, height); }
}
