// Stand-in for Minecraft (intermediary names): resource pack send packet, for building and running the mods without the game.
package net.minecraft;

public class class_2720 implements class_2596<Object> {
}
