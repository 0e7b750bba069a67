// Stand-in for Minecraft (intermediary names): uniform types of render pipelines, for building and running the mods without the game.
package net.minecraft;

public enum class_10789 {
    field_60031;
}
