// Stand-in for Minecraft (intermediary names): boss bar HUD, for building and running the mods without the game.
package net.minecraft;

public class class_337 {
}
