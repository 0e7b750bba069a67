// Stand-in for Minecraft (intermediary names): default player skins, for building and running the mods without the game.
package net.minecraft;

public class class_1068 {
}
