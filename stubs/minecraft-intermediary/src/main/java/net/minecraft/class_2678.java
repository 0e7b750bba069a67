// Stand-in for Minecraft (intermediary names): game join packet, for building and running the mods without the game.
package net.minecraft;

public class class_2678 implements class_2596<Object> {
}
