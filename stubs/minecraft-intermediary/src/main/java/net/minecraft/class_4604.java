// Stand-in for Minecraft (intermediary names): frustum, for building and running the mods without the game.
package net.minecraft;

public class class_4604 {
}
