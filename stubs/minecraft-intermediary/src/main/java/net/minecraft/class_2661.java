// Stand-in for Minecraft (intermediary names): disconnect packet, for building and running the mods without the game.
package net.minecraft;

public class class_2661 implements class_2596<Object> {
}
