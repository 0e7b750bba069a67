// Stand-in for Minecraft (intermediary names): play sound packet, for building and running the mods without the game.
package net.minecraft;

public class class_2767 implements class_2596<Object> {
}
