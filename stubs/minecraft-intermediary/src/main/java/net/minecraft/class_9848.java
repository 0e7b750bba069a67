// Stand-in for Minecraft (intermediary names): ARGB color helpers, for building and running the mods without the game.
package net.minecraft;

public class class_9848 {
}
