// Stand-in for Minecraft (intermediary names): player respawn packet, for building and running the mods without the game.
package net.minecraft;

public class class_2724 implements class_2596<Object> {
}
