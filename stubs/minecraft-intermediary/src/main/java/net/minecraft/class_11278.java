// Stand-in for Minecraft (intermediary names): dynamic uniforms of the render system, for building and running the mods without the game.
package net.minecraft;

public class class_11278 {
}
