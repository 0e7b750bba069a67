// Stand-in for Minecraft (intermediary names): registry, for building and running the mods without the game.
package net.minecraft;

public interface class_2378<T> {
}
