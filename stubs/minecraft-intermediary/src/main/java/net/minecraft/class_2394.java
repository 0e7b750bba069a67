// Stand-in for Minecraft (intermediary names): particle parameters, for building and running the mods without the game.
package net.minecraft;

public interface class_2394 {
    class_2396<?> method_10295();
}
