// Stand-in for Minecraft (intermediary names): game mode, for building and running the mods without the game.
package net.minecraft;

public enum class_1934 {
    field_9215, field_9219;
}
