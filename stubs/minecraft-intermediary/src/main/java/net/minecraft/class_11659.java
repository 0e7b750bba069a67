// Stand-in for Minecraft (intermediary names): ordered render command queue, for building and running the mods without the game.
package net.minecraft;

public interface class_11659 {
}
