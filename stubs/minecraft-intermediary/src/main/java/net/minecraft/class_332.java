// Stand-in for Minecraft (intermediary names): GUI draw context, for building and running the mods without the game.
package net.minecraft;

public class class_332 {
    private final class_310 field_44656;
    private final class_11246 field_59826;
    private final int standin$width, standin$height;
    public class_332(class_310 client, class_11246 state, int width, int height) { this.field_44656 = client; this.field_59826 = state; this.standin$width = width; this.standin$height = height; }
    public int method_51421() { return standin$width; }
    public int method_51443() { return standin$height; }
    public void method_71278() { }
}
