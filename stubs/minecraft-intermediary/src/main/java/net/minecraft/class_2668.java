// Stand-in for Minecraft (intermediary names): game state change packet, for building and running the mods without the game.
package net.minecraft;

public class class_2668 implements class_2596<Object> {
}
