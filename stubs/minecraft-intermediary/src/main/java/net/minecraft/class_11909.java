// Stand-in for Minecraft (intermediary names): mouse click, for building and running the mods without the game.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {
}
