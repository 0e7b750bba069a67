// Stand-in for Minecraft (intermediary names): texture atlas sprite, for building and running the mods without the game.
package net.minecraft;

public class class_1058 {
    private final class_2960 standin$atlas = class_2960.method_60656("textures/atlas/blocks.png");
    public class_2960 method_45852() { return standin$atlas; }
    public float method_4594() { return 0.0F; }
    public float method_4593() { return 0.0F; }
    public float method_4577() { return 1.0F; }
    public float method_4575() { return 1.0F; }
}
