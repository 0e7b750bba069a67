// Stand-in for Minecraft (intermediary names): entity velocity update packet, for building and running the mods without the game.
package net.minecraft;

public class class_2743 implements class_2596<Object> {
}
