// Stand-in for Minecraft (intermediary names): vertex consumer, for building and running the mods without the game.
package net.minecraft;

public interface class_4588 {
}
