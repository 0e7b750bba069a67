// Stand-in for Minecraft (intermediary names): resource reloader, for building and running the mods without the game.
package net.minecraft;

public interface class_3302 {

    public static class class_11558 {
    }
}
