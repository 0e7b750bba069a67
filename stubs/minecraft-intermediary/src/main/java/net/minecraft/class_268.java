// Stand-in for Minecraft (intermediary names): scoreboard team, for building and running the mods without the game.
package net.minecraft;

public class class_268 {
}
