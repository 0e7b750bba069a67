// Stand-in for Minecraft (intermediary names): character input, for building and running the mods without the game.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {
}
