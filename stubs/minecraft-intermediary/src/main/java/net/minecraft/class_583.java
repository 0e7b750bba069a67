// Stand-in for Minecraft (intermediary names): entity model, for building and running the mods without the game.
package net.minecraft;

public class class_583<S> {
}
