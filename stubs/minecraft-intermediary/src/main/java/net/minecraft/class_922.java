// Stand-in for Minecraft (intermediary names): living entity renderer, for building and running the mods without the game.
package net.minecraft;

public class class_922 {
}
