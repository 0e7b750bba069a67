// Stand-in for Minecraft (intermediary names): equipment slot, for building and running the mods without the game.
package net.minecraft;

public enum class_1304 {
    field_6173, field_6171, field_6166, field_6169, field_6172, field_6174;
}
