// Stand-in for Minecraft (intermediary names): texture setup of GUI draws, for building and running the mods without the game.
package net.minecraft;

public class class_11231 {
    public static class_11231 method_70899() { return new class_11231(); }
}
