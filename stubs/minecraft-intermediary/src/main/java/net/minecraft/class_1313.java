// Stand-in for Minecraft (intermediary names): movement type, for building and running the mods without the game.
package net.minecraft;

public enum class_1313 {
    ;
}
