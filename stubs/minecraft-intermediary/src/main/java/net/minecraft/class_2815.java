// Stand-in for Minecraft (intermediary names): close handled screen packet, for building and running the mods without the game.
package net.minecraft;

public class class_2815 implements class_2596<Object> {
    public class_2815(int syncId) { }
}
