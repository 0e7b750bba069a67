// Stand-in for Minecraft (intermediary names): built-in render layers, for building and running the mods without the game.
package net.minecraft;

public class class_12249 {
}
