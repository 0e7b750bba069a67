// Stand-in for Minecraft (intermediary names): shared game constants, for building and running the mods without the game.
package net.minecraft;

public class class_155 {
}
