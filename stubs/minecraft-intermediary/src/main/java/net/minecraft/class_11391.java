// Stand-in for Minecraft (intermediary names): OpenGL texture view, for building and running the mods without the game.
package net.minecraft;

public class class_11391 {
}
