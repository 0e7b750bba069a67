// Stand-in for Minecraft (intermediary names): special item model renderer, for building and running the mods without the game.
package net.minecraft;

public interface class_10515<T> {
}
