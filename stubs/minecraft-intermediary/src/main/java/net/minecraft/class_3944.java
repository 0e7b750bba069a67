// Stand-in for Minecraft (intermediary names): open screen packet, for building and running the mods without the game.
package net.minecraft;

public class class_3944 implements class_2596<Object> {
}
