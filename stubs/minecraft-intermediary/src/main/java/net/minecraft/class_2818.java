// Stand-in for Minecraft (intermediary names): world chunk, for building and running the mods without the game.
package net.minecraft;

public class class_2818 {
}
