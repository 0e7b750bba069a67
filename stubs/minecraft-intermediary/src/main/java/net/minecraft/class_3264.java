// Stand-in for Minecraft (intermediary names): resource type, for building and running the mods without the game.
package net.minecraft;

public enum class_3264 {
    field_14188;
}
