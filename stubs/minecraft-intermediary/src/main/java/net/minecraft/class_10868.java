// Stand-in for Minecraft (intermediary names): OpenGL texture, for building and running the mods without the game.
package net.minecraft;

public class class_10868 {
}
