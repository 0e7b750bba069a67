// Stand-in for Minecraft (intermediary names): end crystal entity, for building and running the mods without the game.
package net.minecraft;

public class class_1511 extends class_1297 {
}
