// Stand-in for Minecraft (intermediary names): registries, for building and running the mods without the game.
package net.minecraft;

public class class_7923 {
}
