// Stand-in for Minecraft (intermediary names): status effect category, for building and running the mods without the game.
package net.minecraft;

public enum class_4081 {
    field_18271, field_18272;
}
