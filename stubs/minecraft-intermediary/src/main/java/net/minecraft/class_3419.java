// Stand-in for Minecraft (intermediary names): sound category, for building and running the mods without the game.
package net.minecraft;

public enum class_3419 {
    field_15253, field_15245;
}
