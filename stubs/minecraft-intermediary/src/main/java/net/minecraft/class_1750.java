// Stand-in for Minecraft (intermediary names): item placement context, for building and running the mods without the game.
package net.minecraft;

public class class_1750 {
}
