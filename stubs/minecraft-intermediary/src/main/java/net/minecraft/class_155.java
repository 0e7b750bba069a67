// Stand-in for Minecraft (intermediary names): shared game constants, for building and running the mods without the game.
package net.minecraft;

public class class_155 {
    public static class_6489 method_16673() { return new class_6489("1.21.11"); }
}
