// Stand-in for Minecraft (intermediary names): entity status packet, for building and running the mods without the game.
package net.minecraft;

public class class_2663 implements class_2596<Object> {
}
