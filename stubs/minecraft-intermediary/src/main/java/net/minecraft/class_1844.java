// Stand-in for Minecraft (intermediary names): potion contents component, for building and running the mods without the game.
package net.minecraft;

public class class_1844 {
}
