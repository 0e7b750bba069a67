// Stand-in for Minecraft (intermediary names): chunk delta update packet, for building and running the mods without the game.
package net.minecraft;

public class class_2637 implements class_2596<Object> {
}
