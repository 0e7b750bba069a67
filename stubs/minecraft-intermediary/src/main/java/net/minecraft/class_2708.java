// Stand-in for Minecraft (intermediary names): player position look packet, for building and running the mods without the game.
package net.minecraft;

public class class_2708 implements class_2596<Object> {
}
