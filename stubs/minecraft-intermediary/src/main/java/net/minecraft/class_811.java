// Stand-in for Minecraft (intermediary names): item display context, for building and running the mods without the game.
package net.minecraft;

public enum class_811 {
    field_4317;
}
