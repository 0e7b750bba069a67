// Stand-in for Minecraft (intermediary names): game message packet, for building and running the mods without the game.
package net.minecraft;

public class class_7439 implements class_2596<Object> {
}
