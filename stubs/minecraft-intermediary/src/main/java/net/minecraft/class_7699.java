// Stand-in for Minecraft (intermediary names): feature set, for building and running the mods without the game.
package net.minecraft;

public class class_7699 {
}
