// Stand-in for Minecraft (intermediary names): shape context, for building and running the mods without the game.
package net.minecraft;

public interface class_3726 {
}
