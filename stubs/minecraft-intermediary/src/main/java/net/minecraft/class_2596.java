// Stand-in for Minecraft (intermediary names): packet, for building and running the mods without the game.
package net.minecraft;

public interface class_2596<T> {
}
