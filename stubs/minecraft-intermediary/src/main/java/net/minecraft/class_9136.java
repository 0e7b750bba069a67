// Stand-in for Minecraft (intermediary names): id list, for building and running the mods without the game.
package net.minecraft;

public class class_9136 {
}
