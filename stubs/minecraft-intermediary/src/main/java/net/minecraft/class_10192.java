// Stand-in for Minecraft (intermediary names): equippable item component, for building and running the mods without the game.
package net.minecraft;

public class class_10192 {
}
