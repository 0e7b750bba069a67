// Stand-in for Minecraft (intermediary names): client-side player, for building and running the mods without the game.
package net.minecraft;

public class class_742 extends class_1657 {
    public class_742() { }
    public class_8685 method_52814() { return class_8685.standin$default(); }
}
