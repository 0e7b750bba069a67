// Stand-in for Minecraft (intermediary names): armor stand entity, for building and running the mods without the game.
package net.minecraft;

public class class_1531 extends class_1309 {
}
