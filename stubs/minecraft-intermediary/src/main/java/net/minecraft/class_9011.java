// Stand-in for Minecraft (intermediary names): scoreboard entry, for building and running the mods without the game.
package net.minecraft;

public class class_9011 {
}
