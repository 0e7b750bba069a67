// Stand-in for Minecraft (intermediary names): entity damage packet, for building and running the mods without the game.
package net.minecraft;

public class class_8143 implements class_2596<Object> {
}
