// Stand-in for Minecraft (intermediary names): fog renderer, for building and running the mods without the game.
package net.minecraft;

public class class_758 {
}
