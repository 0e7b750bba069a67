// Stand-in for Minecraft (intermediary names): mouse button input, for building and running the mods without the game.
package net.minecraft;

public record class_11910(int comp_4801, int comp_4802) {
}
