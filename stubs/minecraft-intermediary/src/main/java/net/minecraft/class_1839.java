// Stand-in for Minecraft (intermediary names): item use action, for building and running the mods without the game.
package net.minecraft;

public enum class_1839 {
    field_8952, field_8950;
}
