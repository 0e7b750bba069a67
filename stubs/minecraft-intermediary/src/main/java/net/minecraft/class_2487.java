// Stand-in for Minecraft (intermediary names): NBT compound, for building and running the mods without the game.
package net.minecraft;

public class class_2487 {
}
