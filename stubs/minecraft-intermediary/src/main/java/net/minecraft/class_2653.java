// Stand-in for Minecraft (intermediary names): screen handler slot update packet, for building and running the mods without the game.
package net.minecraft;

public class class_2653 implements class_2596<Object> {
}
