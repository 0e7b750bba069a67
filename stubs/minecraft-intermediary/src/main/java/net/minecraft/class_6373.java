// Stand-in for Minecraft (intermediary names): ping packet, for building and running the mods without the game.
package net.minecraft;

public class class_6373 implements class_2596<Object> {
}
