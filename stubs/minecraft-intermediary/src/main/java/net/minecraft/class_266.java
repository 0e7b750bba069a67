// Stand-in for Minecraft (intermediary names): scoreboard objective, for building and running the mods without the game.
package net.minecraft;

public class class_266 {
}
