// Stand-in for Minecraft (intermediary names): projectile utilities, for building and running the mods without the game.
package net.minecraft;

public class class_1675 {
}
