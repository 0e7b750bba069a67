// Stand-in for Minecraft (intermediary names): item pickup animation packet, for building and running the mods without the game.
package net.minecraft;

public class class_2775 implements class_2596<Object> {
}
