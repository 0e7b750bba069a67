// Stand-in for Minecraft (intermediary names): death message packet, for building and running the mods without the game.
package net.minecraft;

public class class_5892 implements class_2596<Object> {
}
