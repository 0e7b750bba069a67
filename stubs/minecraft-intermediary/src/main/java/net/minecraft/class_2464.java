// Stand-in for Minecraft (intermediary names): block render type, for building and running the mods without the game.
package net.minecraft;

public enum class_2464 {
    field_11455, field_11458;
}
