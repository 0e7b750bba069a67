// Stand-in for Minecraft (intermediary names): particle type, for building and running the mods without the game.
package net.minecraft;

public class class_2396<T extends class_2394> {
}
