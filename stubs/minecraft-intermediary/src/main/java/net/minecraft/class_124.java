// Stand-in for Minecraft (intermediary names): text formatting codes, for building and running the mods without the game.
package net.minecraft;

public enum class_124 {
    field_1068, field_1060, field_1054, field_1061, field_1063, field_1080;
}
