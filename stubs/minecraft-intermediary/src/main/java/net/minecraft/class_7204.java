// Stand-in for Minecraft (intermediary names): sequenced packet creator, for building and running the mods without the game.
package net.minecraft;

public interface class_7204 {
    class_2596<?> predict(int sequence);
}
