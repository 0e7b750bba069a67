// Stand-in for Minecraft (intermediary names): block view, for building and running the mods without the game.
package net.minecraft;

public interface class_1922 {
}
