// Stand-in for Minecraft (intermediary names): held item context, for building and running the mods without the game.
package net.minecraft;

public interface class_11566 {
}
