// Stand-in for Minecraft (intermediary names): sound instance, for building and running the mods without the game.
package net.minecraft;

public interface class_1113 {
}
