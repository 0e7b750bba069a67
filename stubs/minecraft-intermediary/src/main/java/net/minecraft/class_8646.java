// Stand-in for Minecraft (intermediary names): scoreboard display slot, for building and running the mods without the game.
package net.minecraft;

public enum class_8646 {
    field_45157;
}
