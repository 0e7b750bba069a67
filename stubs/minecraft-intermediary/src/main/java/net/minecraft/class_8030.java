// Stand-in for Minecraft (intermediary names): screen rectangle, for building and running the mods without the game.
package net.minecraft;

public class class_8030 {
}
