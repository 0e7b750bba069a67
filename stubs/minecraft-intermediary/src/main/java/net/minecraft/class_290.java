// Stand-in for Minecraft (intermediary names): vertex formats, for building and running the mods without the game.
package net.minecraft;

public class class_290 {
}
