// Stand-in for Minecraft (intermediary names): model transformation, for building and running the mods without the game.
package net.minecraft;

public class class_804 {
}
