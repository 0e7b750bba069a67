// Stand-in for Minecraft (intermediary names): pair, for building and running the mods without the game.
package net.minecraft;

public class class_3545<A, B> {
}
