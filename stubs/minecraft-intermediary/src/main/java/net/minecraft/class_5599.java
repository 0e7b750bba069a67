// Stand-in for Minecraft (intermediary names): loaded entity models, for building and running the mods without the game.
package net.minecraft;

public class class_5599 {
}
