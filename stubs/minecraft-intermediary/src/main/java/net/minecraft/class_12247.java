// Stand-in for Minecraft (intermediary names): render layer setup, for building and running the mods without the game.
package net.minecraft;

public class class_12247 {

    public static class class_12248 {
    }
}
